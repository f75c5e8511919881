/*
 * Makes Robolectric's Visualizer shadow report a fixed capture size range.
 */
package testutil;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * Robolectric's ShadowVisualizer plus the static capture size range the platform reports (its
 * native method returns null on Robolectric, so the music page could not set up its Visualizer).
 */
@Implements(Visualizer.class)
public class VisualizerRange extends ShadowVisualizer {
    /**
     * Minimum first, then maximum, like the platform's array; it takes effect only in tests whose
     * Robolectric config lists this shadow.
     */
    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }
}
