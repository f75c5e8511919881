/*
 * Drives the colour page, the mode page and the RGB effect page inside a real ControlActivity1 and
 * checks the exact bytes each gesture writes, read back through Led.lastFrame for one fixed
 * address. setUp connects that address before every test. open sets rgbMode, builds the activity
 * and jumps to a page. touch, tap and remakeView feed events to a view or rebuild it, and frame
 * compares the last write as hex. In HSV mode a colour frame carries the hue as two bytes and the
 * saturation times 1000 as two more, so hue 180 at full saturation reads 00 B4 03 E8.
 */
package app.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tordadex.impressionslit.MyApp;
import com.tordadex.impressionslit.ui.activity.ControlActivity1;
import com.tordadex.impressionslit.ui.widget.ColorView04;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import storage.ColorStore;
import testutil.Led;

/** Colour, effect and RGB effect pages as ControlActivity1 hosts them; frames from the shadow GATT. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPagesTest {
    /**
     * One address serves both sides: setUp connects it, MyApp.deviceAddress points the pages at
     * it, and frame reads the last write made to it.
     */
    static final String ADDR = "11:22:33:44:55:66";
    ControlActivity1 activity;
    /**
     * Application context; ColorStore reads the saved slots through it, so the assertions see what
     * the page stored.
     */
    Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears frames and connections kept from a previous test, so lastFrame shows only writes
        // made in this one.
        Led.reset();
        Led.connect(Robolectric.buildActivity(FragmentActivity.class).setup().get(), ADDR, "LED");
        MyApp.deviceAddress = ADDR;
    }

    <T extends Fragment> T open(boolean rgb, int page, Class<T> type) {
        // Set before the activity is built; the tests find ModeFragment at page 1 when this is
        // false and RgbModeFragment when it is true.
        MyApp.getInstance().rgbMode = rgb;
        activity = Robolectric.buildActivity(ControlActivity1.class).setup().get();
        // straight to the page: a smooth scroll would pass over (and build) the pages between
        activity.binding.viewPager.setCurrentItem(page, false);
        // Runs the posted fragment work so the page exists before the fragment list is searched.
        idle();
        // Returns the first added fragment of the wanted class; if the page was never made, the
        // AssertionError names the class.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each action becomes a new MotionEvent at the same point with zero down and event times, and
     * the main looper is drained afterwards so work the view posts in reaction has run before any
     * assertion.
     */
    static void touch(View v, float x, float y, int... actions) {
        for (int action : actions) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        idle();
    }

    /** Destroys the page's view and makes it again, keeping the same fragment. */
    static void remakeView(Fragment f) {
        // Both commits run at once: detach destroys the view and attach inflates it again, while
        // the fragment object and its fields survive, so tests can check that lists built during
        // view setup are not filled twice.
        f.getParentFragmentManager().beginTransaction().detach(f).commitNow();
        f.getParentFragmentManager().beginTransaction().attach(f).commitNow();
    }

    static void tap(View v, float x, float y) {
        touch(v, x, y, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
    }

    /**
     * Formats the last written frame as upper-case hex bytes joined by single spaces, so {0x7E,
     * 0x08} becomes "7E 08", and compares that string with the expected one.
     */
    static void frame(String hex) {
        byte[] f = Led.lastFrame(ADDR);
        StringBuilder sb = new StringBuilder();
        for (byte b : f) {
            sb.append(String.format(" %02X", b));
        }
        assertEquals(hex, sb.toString().trim());
    }

    @Test
    public void pickersSendTintAndSaveIntoTheSelectedSlot() {
        ColorFragment f = open(false, 0, ColorFragment.class);
        View wheel = f.binding.cv1;
        // left rim of the wheel: hue 180, full saturation (cyan)
        tap(wheel, wheel.getWidth() / 2f - f.binding.cv1.radius, wheel.getHeight() / 2f);
        // Hue 180 is 00 B4 and saturation 1.0 × 1000 = 1000 is 03 E8; slot 1 is the selected slot
        // at start, so the colour is saved there as 0,255,255.
        frame("7E 08 05 02 00 B4 03 E8 00 EF");
        assertArrayEquals(new int[]{0, 255, 255}, ColorStore.getColor(ctx, 1));
        assertEquals(Color.CYAN, f.binding.sbBrightness.getProgressTintList().getDefaultColor());

        // Changing the picker hides the wheel as INVISIBLE, keeping its layout, and shows the warm
        // strip.
        f.binding.rbColorWarm.performClick();
        assertEquals(View.VISIBLE, f.binding.cv2.getVisibility());
        assertEquals(View.INVISIBLE, f.binding.cv1.getVisibility());
        // warm end: 255,138,30 is hue 28.8 and saturation 0.882, sent on release from slot 6
        tap(f.binding.cv2, 0, f.binding.cv2.getHeight() / 2f);
        // 28.8 truncates to 28 = 0x1C, and 0.882 × 1000 = 882 = 0x0372.
        frame("7E 08 05 02 00 1C 03 72 00 EF");
        assertArrayEquals(new int[]{255, 138, 30}, ColorStore.getColor(ctx, 6));
        // The hook on slot 6's button marks it as the slot the strip wrote to.
        assertTrue(f.binding.btn16.showHook);

        // the ring reads its drawn pixels: red at three o'clock; in RGB mode the frame is RGB
        MyApp.getInstance().rgbMode = true;
        f.binding.rbColorRing.performClick();
        View ring = f.binding.cv4;
        assertEquals(View.VISIBLE, ring.getVisibility());
        // Draws the ring into an offscreen bitmap so it has pixels to sample before the tap.
        ring.draw(new Canvas(Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888)));
        // a tap (down, up) sends and saves the tapped colour, not the one the pointer left
        tap(ring, ring.getWidth() - 40, ring.getHeight() / 2f);
        int[] rgb = f.binding.cv4.getRGBArray();
        assertEquals(255, rgb[0]);
        // Green plus blue under 10 leaves room for a sampled pixel that is not pure red.
        assertTrue(rgb[1] + rgb[2] < 10);
        // In RGB mode the three channels go out directly, with 07 and 03 where the HSV frame has
        // 08 and 02.
        frame(String.format("7E 07 05 03 %02X %02X %02X 00 EF", rgb[0], rgb[1], rgb[2]));
        // a ring touch while slot 6 is selected moves the selection back to slot 1
        assertEquals(1, f.selectedIndex);
        // Picker type 1 is the ring; the next test stores the same value to make a preset recall
        // the ring.
        assertEquals(1, ColorStore.getPickerType(ctx, 1));
        assertArrayEquals(rgb, ColorStore.getColor(ctx, 1));

        // straight below and beside the centre, nearer than the ring: the pointer goes to that
        // side (the view is wider than tall, so a compare against the wrong centre fails left)
        ColorView04 cv4 = f.binding.cv4;
        // Down only, with no up to follow, so only the pointer position is checked here.
        touch(ring, cv4.centerX, cv4.centerY + 1, MotionEvent.ACTION_DOWN);
        assertTrue(cv4.pointerY > cv4.centerY);
        touch(ring, cv4.centerX - 1, cv4.centerY, MotionEvent.ACTION_DOWN);
        assertTrue(cv4.pointerX < cv4.centerX);
    }

    @Test
    public void presetsRecallTheirColourAndPickerAndFixedColoursSend() {
        ColorFragment f = open(false, 0, ColorFragment.class);
        // first start seeded slot 2 with red
        f.binding.btn12.performClick();
        // btn12 recalls slot 2, seeded red on first start: hue 0 and saturation 1000.
        frame("7E 08 05 02 00 00 03 E8 00 EF");
        assertTrue(f.binding.btn12.showHook);
        assertEquals(2, f.selectedIndex);

        // Slot 3 gets picker type 1, so recalling it switches the page to the ring picker and
        // shows cv4.
        ColorStore.savePickerType(ctx, 3, 1);
        f.binding.btn13.performClick();
        assertTrue(f.binding.rbColorRing.isChecked());
        assertEquals(View.VISIBLE, f.binding.cv4.getVisibility());
        frame("7E 08 05 02 00 B4 03 E8 00 EF");

        // 194,101,255: hue 276.2 needs the high byte; saturation 0.6039 scales to 603
        f.binding.btn23.performClick();
        // 276 = 0x0114 and 603 = 0x025B; the selection stays on slot 3, so a fixed-colour button
        // sends without moving the selected slot.
        frame("7E 08 05 02 01 14 02 5B 00 EF");
        assertEquals(3, f.selectedIndex);

        f.binding.btn16.performClick();
        assertTrue(f.binding.rbColorWarm.isChecked());
        frame("7E 08 05 02 00 00 00 00 00 EF"); // slot 6 seeded white: saturation 0
        // preset 6 is slot 6: a ring touch then moves the selection back to slot 1
        f.binding.rbColorRing.performClick();
        // x = 40 lies on the left part of the ring.
        tap(f.binding.cv4, 40, f.binding.cv4.getHeight() / 2f);
        assertEquals(1, f.selectedIndex);
        // Slot 1's button now carries the hook instead of slot 6's.
        assertTrue(f.binding.btn11.showHook);

        MyApp.getInstance().rgbMode = true;
        f.binding.btn24.performClick();
        // With rgbMode on, the same kind of fixed colour goes out as an RGB frame.
        frame("7E 07 05 03 FE B2 94 00 EF");
        remakeView(f);
        // The count stays at 12 after the view is rebuilt, so recreating the view must not add a
        // second set of buttons.
        assertEquals(12, f.colorButtons.size());
    }

    @Test
    public void blackInSlotOneReseedsThePresets() {
        // With firstload false the page is not on its first start, so any reseeding below comes
        // only from the black colour in slot 1.
        ctx.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("firstload", false).commit();
        ColorStore.saveColor(ctx, 1, 0, 0, 0);
        // Slot 2 holds a colour of its own, to show that reseeding overwrites every slot and not
        // only slot 1.
        ColorStore.saveColor(ctx, 2, 1, 2, 3);
        open(false, 0, ColorFragment.class);
        // After reseeding, slot 1 is 225,0,0, slot 2 is 225,225,0 and slot 6 is 225,225,225.
        assertArrayEquals(new int[]{225, 0, 0}, ColorStore.getColor(ctx, 1));
        assertArrayEquals(new int[]{225, 225, 0}, ColorStore.getColor(ctx, 2));
        assertArrayEquals(new int[]{225, 225, 225}, ColorStore.getColor(ctx, 6));
    }

    @Test
    public void brightnessBarSendsOnReleaseOnEachScale() {
        ColorFragment f = open(false, 0, ColorFragment.class);
        View bar = f.binding.sbBrightness;
        // In HSV mode the left end sends 03 and the right end sends 64 (100); in RGB mode the ends
        // are 01 and 0A (10), so each mode has its own scale.
        tap(bar, 0, bar.getHeight() / 2f);
        frame("7E 04 01 03 FF FF FF 00 EF");
        tap(bar, bar.getWidth(), bar.getHeight() / 2f);
        frame("7E 04 01 64 FF FF FF 00 EF");
        MyApp.getInstance().rgbMode = true;
        tap(bar, bar.getWidth(), bar.getHeight() / 2f);
        frame("7E 04 01 0A FF FF FF 00 EF");
        tap(bar, 0, bar.getHeight() / 2f);
        frame("7E 04 01 01 FF FF FF 00 EF");
    }

    @Test
    public void modesSendTabOffsetPlusPositionAndTheControlsSend() {
        ModeFragment f = open(false, 1, ModeFragment.class);
        // The first mode number of each of the seven tabs; selecting tab t sends firsts[t], so tab
        // 3 sends 55 = 0x37.
        int[] firsts = {1, 35, 45, 55, 64, 76, 84};
        for (int tab = 6; tab >= 0; tab--) {
            f.binding.tabMode.getTabAt(tab).select();
            idle();
            frame(String.format("7E 06 03 00 %02X 03 FF 00 EF", firsts[tab]));
        }
        // 34 interest modes, cmode84 through cmode117 (117 − 84 + 1 = 34).
        assertEquals(34, f.modeDefault.size());
        assertEquals(ctx.getString(com.tordadex.impressionslit.R.string.cmode84), f.modeInterest.get(0));
        assertEquals(ctx.getString(com.tordadex.impressionslit.R.string.cmode117), f.modeInterest.get(33));

        f.binding.tabMode.getTabAt(3).select();
        View wheel = f.binding.wpMode;
        // Wheel item height of 40 dp, converted to pixels.
        float item = 40 * ctx.getResources().getDisplayMetrics().density;
        // Down at item 3 and up at item 1 drags the list up by two items, so tab 3 sends 55 + 2 =
        // 57 = 0x39.
        touch(wheel, 10, 3 * item, MotionEvent.ACTION_DOWN);
        touch(wheel, 10, item, MotionEvent.ACTION_UP);
        frame("7E 06 03 00 39 03 FF 00 EF"); // 55 + 2

        controls(f.binding.sbSpeed, f.binding.sbBri, f.binding.swDirect, f.binding.rbModeReverse, f.binding.rbModePositive);
        // After the rebuild there are still 7 tabs and 34 modes, so view setup does not append to
        // lists it filled before.
        remakeView(f);
        assertEquals(7, f.binding.tabMode.getTabCount());
        assertEquals(34, f.modeDefault.size());
    }

    @Test
    public void rgbEffectsAndControlsSend() {
        RgbModeFragment f = open(true, 1, RgbModeFragment.class);
        // 28 effects, indexes 0 to 27.
        assertEquals(28, f.modes.size());
        View wheel = f.binding.wpMode;
        float item = 40 * ctx.getResources().getDisplayMetrics().density;
        // Dragging up by 30 items is more than the 27 after the first, so the selection stops at
        // the last effect: 27 + 128 = 155 = 0x9B.
        touch(wheel, 10, 30 * item, MotionEvent.ACTION_DOWN);
        touch(wheel, 10, 0, MotionEvent.ACTION_UP);
        frame("7E 05 03 9B 03 FF FF 00 EF"); // last effect, 27 + 128
        // Dragging back down by 30 stops at the first effect: 0 + 128 = 0x80.
        touch(wheel, 10, 0, MotionEvent.ACTION_DOWN);
        touch(wheel, 10, 30 * item, MotionEvent.ACTION_UP);
        frame("7E 05 03 80 03 FF FF 00 EF");

        controls(f.binding.sbSpeed, f.binding.sbBri, f.binding.swDirect, f.binding.rbModeReverse, f.binding.rbModePositive);
        remakeView(f);
        assertEquals(28, f.modes.size());
    }

    /**
     * Speed at the right end sends 02 64 (100) and brightness at the left end sends 01 03. The
     * direction switch and both direction radio buttons all write command 06, with 01 for reverse
     * and 00 for forward, and each switch click toggles the value.
     */
    static void controls(View speed, View bri, View sw, View reverse, View forward) {
        tap(speed, speed.getWidth(), speed.getHeight() / 2f);
        frame("7E 04 02 64 FF FF FF 00 EF");
        tap(bri, 0, bri.getHeight() / 2f);
        frame("7E 04 01 03 FF FF FF 00 EF");
        sw.performClick();
        frame("7E 04 06 01 FF FF FF 00 EF");
        sw.performClick();
        frame("7E 04 06 00 FF FF FF 00 EF");
        reverse.performClick();
        frame("7E 04 06 01 FF FF FF 00 EF");
        forward.performClick();
        frame("7E 04 06 00 FF FF FF 00 EF");
    }
}
