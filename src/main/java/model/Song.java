/*
 * A plain mutable record with public fields and no constructor; each field is filled one by one.
 */
package model;

/**
 * One song of the music page's list, read from the media store.
 */
public class Song {
    /**
     * Null until set, like every reference field here.
     */
    public String title;
    public String artist;
    /**
     * The media store's file path, played as a Uri.
     */
    public String path;
    /**
     * Length in milliseconds.
     */
    public int duration;
    /**
     * The song playing now; the list marks it.
     */
    public boolean selected;
}
