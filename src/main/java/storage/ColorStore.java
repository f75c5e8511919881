/*
 * Stores each colour slot as four int keys in one private preferences file: r, g, b and type, each
 * followed by the slot number. slot is not range-checked, so any int makes its own keys. Colour
 * and picker type are saved separately and can be read apart.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The colour presets of the colour page: per slot (1 to 6) a colour and the picker it came from
 * (0 wheel, 1 ring). An unset slot reads as 0, 0, 0 and picker 0.
 */
public final class ColorStore {
    private static final String FILE = "color_presets";

    private ColorStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void saveColor(Context context, int slot, int r, int g, int b) {
        // One editor and one apply write all three channels together. A reader never sees one
        // channel updated without the others. Example: slot 2 writes r2, g2 and b2.
        prefs(context).edit()
                .putInt("r" + slot, r)
                .putInt("g" + slot, g)
                .putInt("b" + slot, b)
                .apply();
    }

    public static int[] getColor(Context context, int slot) {
        SharedPreferences prefs = prefs(context);
        // Returns {r, g, b}; a channel never saved reads 0.
        return new int[]{prefs.getInt("r" + slot, 0), prefs.getInt("g" + slot, 0), prefs.getInt("b" + slot, 0)};
    }

    public static void savePickerType(Context context, int slot, int type) {
        // Stored apart from the colour, so saving one does not touch the other.
        prefs(context).edit().putInt("type" + slot, type).apply();
    }

    public static int getPickerType(Context context, int slot) {
        return prefs(context).getInt("type" + slot, 0);
    }
}
