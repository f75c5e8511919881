/*
 * Builds a fixed rainbow palette once when the class loads and scales colours by a brightness
 * factor. The class has no instances, and the public array is its only state.
 */
package color;

/**
 * Colours for sound: a palette around the colour wheel, picked by frequency or loudness, and
 * dimmed by a brightness factor.
 */
public final class ColorMapper {
    /**
     * 140 fully saturated colours (0xFFRRGGBB), hue rising from red in equal steps.
     */
    public static final int[] palette = new int[140];

    static {
        for (int i = 0; i < palette.length; i++) {
            // h runs from 0 up to but not including 6, one unit per wheel sector. Example: i 35
            // gives h 1.5, sector 1, up 128 and down 127, so the colour is 127,255,0.
            float h = i * 6f / palette.length;
            int sector = (int) h;
            int up = Math.round((h - sector) * 255);
            int down = 255 - up;
            int r, g, b;
            // Since h stays below 6, sector is never 6; the default covers sector 5, which blends
            // back toward red.
            switch (sector) {
                case 0: r = 255; g = up; b = 0; break;
                case 1: r = down; g = 255; b = 0; break;
                case 2: r = 0; g = 255; b = up; break;
                case 3: r = 0; g = down; b = 255; break;
                case 4: r = up; g = 0; b = 255; break;
                default: r = 255; g = 0; b = down; break;
            }
            palette[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
    }

    private ColorMapper() {
    }

    /**
     * The colour scaled by brightness, held to 0..1 (below 0 is off, above 1 is full), as 0xRRGGBB.
     */
    public static int applyBrightness(float brightness, int r, int g, int b) {
        float v = Math.max(0f, Math.min(1f, brightness));
        // Example: brightness 0.5 with 255,128,0 gives 127,64,0. The casts truncate, no alpha byte
        // is set, and channels are not masked, so inputs must stay within 0..255.
        return ((int) (r * v) << 16) | ((int) (g * v) << 8) | (int) (b * v);
    }
}
