/*
 * A static-only holder: the private constructor blocks instances, and the values live as long as
 * the process. Nothing synchronizes the fields, and each stays null or 0 until assigned.
 */
package music;

import java.util.List;

import model.Song;

/**
 * The music page's song list and the row being read from the media store, kept in statics so
 * they outlive the fragment.
 */
public final class PlaylistStore {
    /**
     * Null until a list is assigned, so readers must check before iterating.
     */
    public static List<Song> songs;
    public static Song currentSong;
    public static String displayName;
    public static String artist;
    public static String path;
    public static int duration;
    public static long size;

    private PlaylistStore() {
    }
}
