/*
 * Type 0 resumes playback. Any other type moves to the next song and plays it, and does nothing
 * when the playlist is null or empty.
 */
package app.ui.fragment;

import android.view.View;

import music.PlaylistStore;

public final class PlayerClickListener implements View.OnClickListener {

    public final int type;

    public final MusicFragment player;

    public PlayerClickListener(MusicFragment player, int type) {
        this.type = type;
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0:
                player.resumePlayback();
                break;
            default:
                MusicFragment f = player;
                if (PlaylistStore.songs != null && PlaylistStore.songs.size() > 0) {
                    // Example with 3 songs: index 2 gives 2+1 >= 3, so it wraps to 0; index 1
                    // moves to 2.
                    if (f.currentIndex + 1 >= PlaylistStore.songs.size()) {
                        f.currentIndex = 0;
                    } else {
                        f.currentIndex++;
                    }
                    f.playSong(f.currentIndex);
                }
                break;
        }
    }

}
