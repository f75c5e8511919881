/*
 * Feeds a ListView from a fixed list of songs, one row per Song with title and artist. Rows are
 * recycled through convertView and recoloured on every call. To move the highlight, change the
 * Song's selected flag and redraw the list.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordadex.impressionslit.R;

import java.util.List;

import model.Song;

/**
 * Rows of the music page's ListView: title and artist, the selected song in the accent colour.
 */
public class SongAdapter extends BaseAdapter {
    public final Context context;
    public final List<Song> songs;

    public SongAdapter(Context context, List<Song> songs) {
        this.context = context;
        this.songs = songs;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and do not stay with a song.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.music_item_song, parent, false);
        Song song = songs.get(position);
        TextView title = view.findViewById(R.id.music_item_title);
        TextView artist = view.findViewById(R.id.music_item_artist);
        title.setText(song.title);
        artist.setText(song.artist);
        // Both colours are set on every call because a recycled view may still carry the selected
        // colour from another song.
        int color = context.getResources().getColor(song.selected ? R.color.music_selected : R.color.music_text, null);
        title.setTextColor(color);
        artist.setTextColor(color);
        return view;
    }
}
