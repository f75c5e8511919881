/*
 * Moves playback on when a track ends, but only if the fragment holds permission and the playlist
 * has songs. It advances currentIndex, wrapping to 0 only once the index has reached the playlist
 * size.
 */
package app.ui.fragment;

import android.media.MediaPlayer;

import music.PlaylistStore;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    public final MusicFragment fragment;

    public PlaybackCompletionListener(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        MusicFragment f = fragment;

        if (f.hasPermission) {
            if (PlaylistStore.songs != null && PlaylistStore.songs.size() > 0) {
                if (f.currentIndex + 1 > PlaylistStore.songs.size()) {
                    f.currentIndex = 0;
                } else {
                    f.currentIndex++;
                }
                // With autoPlay set and no wrap to 0, the step is undone and autoPlay cleared, so
                // this completion plays nothing and the next one advances.
                if (f.autoPlay && f.currentIndex != 0) {
                    f.currentIndex--;
                    f.autoPlay = false;
                } else {
                    f.playSong(f.currentIndex);
                }
            }

        }
    }
}
