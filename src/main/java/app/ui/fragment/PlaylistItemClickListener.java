/*
 * Plays the tapped playlist row; the adapter position is used directly as the song index for
 * playSong.
 */
package app.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

public final class PlaylistItemClickListener implements AdapterView.OnItemClickListener {

    public final MusicFragment fragment;

    public PlaylistItemClickListener(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.playSong(position);
    }
}
