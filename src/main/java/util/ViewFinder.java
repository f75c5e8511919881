/*
 * Static helpers with no state: a child view lookup for the bindings, plus conversions to HSV, to
 * four big-endian bytes and from milliseconds to mm:ss.
 */
package util;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

/**
 * View lookups for the bindings, and the small conversions the pages share.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    /**
     * Finds the view with the given id below the root's direct children, or null.
     */
    public static View findChildViewById(View rootView, int id) {
        // A plain View has no children to search, so it yields null.
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            // findViewById on a child also checks the child itself, so direct children match too;
            // the root's own id is never tested.
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * Hue in degrees (0-360), saturation and value in 0-1.
     */
    public static float[] rgbToHsv(int r, int g, int b) {
        float[] hsv = new float[3];
        // Each channel is expected in 0 to 255.
        Color.RGBToHSV(r, g, b, hsv);
        return hsv;
    }

    /**
     * The value as four big-endian bytes.
     */
    public static byte[] encode(int value) {
        // Example: 258 gives 0, 0, 1, 2. Each cast keeps the low 8 bits of its shift, and for a
        // negative value the sign fills the top byte: -1 gives four 0xFF bytes.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * Milliseconds as mm:ss.
     */
    public static String formatTime(int millis) {
        // Integer division drops leftover milliseconds: 125999 becomes 125 s, shown as 02:05.
        // Minutes never wrap into hours, so 3,600,000 shows 60:00.
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
