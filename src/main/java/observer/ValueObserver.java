/*
 * Only kind 4 does anything: an enabled flag pauses the music page's playback. Other kinds, a
 * false flag or a null flag leave it untouched. The fragment reference is held as long as the
 * observer.
 */
package observer;

import androidx.lifecycle.Observer;

import app.ui.fragment.MusicFragment;

/**
 * Watches the app-wide controls-enabled flag for a page; the kind names the page.
 * Kind 4 (music): controls enabled again means another tab was chosen, so the music pauses.
 */
public final class ValueObserver implements Observer<Boolean> {
    public final MusicFragment fragment;
    public final int kind;

    public ValueObserver(MusicFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Boolean enabled) {
        // TRUE.equals treats null as false, so a LiveData with no value yet never pauses.
        if (kind == 4 && Boolean.TRUE.equals(enabled)) {
            fragment.pausePlayback();
        }
    }
}
