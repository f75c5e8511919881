/*
 * A lazily created singleton over the private settings preferences file, bound to the context
 * MyApp.getInstance returns. It offers int put and get by key.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordadex.impressionslit.MyApp;

/**
 * App-wide settings kept in one SharedPreferences file.
 */
public final class PrefsHelper {
    public static PrefsHelper instance;
    private final SharedPreferences preferences;

    private PrefsHelper(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so two threads racing on first use cannot each create an instance.
     */
    public static synchronized PrefsHelper getInstance() {
        if (instance == null) {
            instance = new PrefsHelper(MyApp.getInstance());
        }
        return instance;
    }

    public void put(String key, int value) {
        // apply writes to disk in the background, but the in-memory map updates at once, so a
        // following getInt already sees the value.
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }
}
