/*
 * Carries the music page's views as final fields set once by the constructor. These are a song
 * list, a position bar with start and end time labels, previous, next and play/pause images, a
 * volume bar and the title label. Nothing is looked up here.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Views of fragment_music (MusicFragment); MusicFragment.createBinding looks them up.
 */
public final class MusicBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final ListView listViewMusic;
    public final SeekBar musciSeekbar;
    public final ImageView musicBtnLast;
    public final ImageView musicBtnNext;
    public final TextView musicEndText;
    public final ImageView musicPlayOrPause;
    public final TextView musicStartText;
    public final SeekBar sbVolume;
    public final TextView tvSongName;

    /**
     * Neighbouring parameters share types (two SeekBars, three ImageViews, three TextViews), so
     * swapped arguments compile without complaint. The call must follow this exact order:
     * musciSeekbar before musicBtnLast, musicStartText before sbVolume, and so on.
     */
    public MusicBinding(ConstraintLayout rootView, ListView listViewMusic, SeekBar musciSeekbar,
                        ImageView musicBtnLast, ImageView musicBtnNext, TextView musicEndText,
                        ImageView musicPlayOrPause, TextView musicStartText, SeekBar sbVolume,
                        TextView tvSongName) {
        this.rootView = rootView;
        this.listViewMusic = listViewMusic;
        this.musciSeekbar = musciSeekbar;
        this.musicBtnLast = musicBtnLast;
        this.musicBtnNext = musicBtnNext;
        this.musicEndText = musicEndText;
        this.musicPlayOrPause = musicPlayOrPause;
        this.musicStartText = musicStartText;
        this.sbVolume = sbVolume;
        this.tvSongName = tvSongName;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
