/*
 * Opens setting sub-pages through showPage on the real control screens and checks the frames they
 * send and which page setting_container holds afterwards: sequence and points (ControlActivity1),
 * rename (ControlActivity2) and timers (either screen). start sets the app flag for the screen
 * being built, gives BleManager a fresh BleViewModel and connects Led to that activity. Confirm
 * and cancel both return to SettingFragment. In the timer tests, Led.notify and Led.read act as
 * the device answering, and drag turns the hour and minute pickers by whole items.
 */
package app.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import ble.BleManager;
import model.BleViewModel;
import testutil.Led;

import com.tordadex.impressionslit.MyApp;
import com.tordadex.impressionslit.R;
import com.tordadex.impressionslit.data.AppDatabase;
import com.tordadex.impressionslit.ui.activity.ControlActivity1;
import com.tordadex.impressionslit.ui.activity.ControlActivity2;

import entity.Device;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sequence, points, rename and timer pages, hosted by the real control screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {
    static final String ADDR = "11:22:33:44:55:66";

    @Before
    public void setUp() {
        Led.reset();
        MyApp.deviceAddress = ADDR;
    }

    <T extends FragmentActivity> T start(Class<T> c) {
        // The flag matches the screen being built, so the two screens are never mixed in one test.
        MyApp.getInstance().useControlActivity2 = c == ControlActivity2.class;
        // A new BleViewModel on the singleton, so state from an earlier test does not carry over.
        BleManager.getInstance().bleViewModel = new BleViewModel();
        T a = Robolectric.buildActivity(c).setup().get();
        Led.connect(a, ADDR, "LED");
        return a;
    }

    static Object shown(FragmentActivity a) {
        // The page now in setting_container; confirm and cancel swap it back to SettingFragment.
        return a.getSupportFragmentManager().findFragmentById(R.id.setting_container);
    }

    static byte[] frame(int... b) {
        byte[] out = new byte[b.length];
        for (int i = 0; i < b.length; i++) out[i] = (byte) b[i];
        return out;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // A finger drags the picker up by the given number of items.
    static void drag(View picker, int items) {
        // Items are 36 dp tall. The finger goes down at y = 400 and up items × height higher, with
        // no moves in between; a negative count drags down. So 2 turns 8 into 10 and −5 turns 45
        // into 40.
        float h = 36 * picker.getResources().getDisplayMetrics().density;
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 400 - items * h, 0));
    }

    @Test
    public void sequenceConfirmSendsOrderAndCancelReturns() {
        ControlActivity1 a = start(ControlActivity1.class);
        a.showPage(6);
        SeqSetFragment seq = (SeqSetFragment) shown(a);
        seq.binding.btCancel.performClick();
        assertTrue(shown(a) instanceof SettingFragment);
        // Cancel writes nothing: no frame at all has reached the device.
        assertEquals(null, Led.lastFrame(ADDR));

        a.showPage(6);
        seq = (SeqSetFragment) shown(a);
        seq.binding.wpLine.setSelectedItemPosition(2);
        seq.binding.btYes.performClick();
        // Wheel position 2 is sent as the byte after command 08.
        assertArrayEquals(frame(0x7E, 0x04, 0x08, 2, 0xFF, 0xFF, 0xFF, 0x00, 0xEF), Led.lastFrame(ADDR));
        assertTrue(shown(a) instanceof SettingFragment);
    }

    @Test
    public void pointsConfirmSendsCount() {
        ControlActivity1 a = start(ControlActivity1.class);
        a.showPage(7);
        PointSetFragment points = (PointSetFragment) shown(a);
        points.binding.sbNumber.setProgress(260);
        assertEquals(a.getString(R.string.point_num) + 260, points.binding.tvNum.getText().toString());
        points.binding.btYes.performClick();
        // 260 is split into a high byte 0x01 and a low byte 0x04: 1 × 256 + 4.
        assertArrayEquals(frame(0x7E, 0x05, 0x09, 0x01, 0x04, 0xFF, 0xFF, 0x00, 0xEF), Led.lastFrame(ADDR));
        assertTrue(shown(a) instanceof SettingFragment);
    }

    @Test
    public void renameStoresOnConfirmAndKeepsOnCancel() {
        // A stored device row, so the page opens with its name filled in.
        AppDatabase.getInstance().deviceDao().insert(new Device("Lamp", ADDR, 1, true));
        ControlActivity2 a = start(ControlActivity2.class);
        a.showPage(6);
        ModifyNameFragment page = (ModifyNameFragment) shown(a);
        assertEquals("Lamp", page.binding.etName.getText().toString());
        page.binding.tvClean.performClick();
        assertEquals("", page.binding.etName.getText().toString());
        page.binding.etName.setText("Desk");
        page.binding.btYes.performClick();
        assertTrue(shown(a) instanceof SettingFragment);
        // Confirm saves the new name through the DAO.
        assertEquals("Desk", AppDatabase.getInstance().deviceDao().findByAddress(ADDR).name);

        a.showPage(6);
        page = (ModifyNameFragment) shown(a);
        page.binding.etName.setText("Other");
        page.binding.btCancel.performClick();
        assertTrue(shown(a) instanceof SettingFragment);
        // Cancel drops "Other" and keeps "Desk".
        assertEquals("Desk", AppDatabase.getInstance().deviceDao().findByAddress(ADDR).name);
    }

    @Test
    public void switchTimersFollowNotifyAndSendOnEveryChange() {
        ControlActivity1 a = start(ControlActivity1.class);
        a.showPage(9);
        TimerFragment t = (TimerFragment) shown(a);
        // Half a second lets the page's delayed timer request go out.
        idle(500);
        // The page asks the device for its timers; the device notifies the first one.
        assertArrayEquals(frame(0xBC, 0x0C, 0x01, 0x01, 0x55), Led.lastFrame(ADDR));
        // As these frames show, byte 4 picks the timer (1 on, 0 off), byte 5 is its switch, byte 6
        // its days, then hour and minute; days 0x03 are Monday and Tuesday.
        Led.notify(ADDR, frame(0x7E, 0x09, 0x82, 0x00, 1, 1, 0x03, 7, 30, 0x00, 0xEF));
        assertTrue(t.binding.lswitchOn.isChecked());
        assertEquals(7, t.binding.sspHourOn.getSelectedPosition());
        assertEquals(30, t.binding.sspMinOn.getSelectedPosition());
        assertTrue(t.binding.cbMoOn.isChecked() && t.binding.cbTuOn.isChecked());
        assertFalse(t.binding.cbWeOn.isChecked());

        t.binding.cbWeOn.performClick();
        // Wednesday adds 0x04, giving 0x07; every change resends that whole timer.
        assertArrayEquals(frame(0x7E, 0x09, 0x82, 0x00, 1, 1, 0x07, 7, 30, 0x00, 0xEF), Led.lastFrame(ADDR));
        drag(t.binding.sspHourOff, 22);
        drag(t.binding.sspMinOff, 15);
        t.binding.cbSuOff.performClick();
        // The off timer after hour 22, minute 15 and Sunday.
        assertArrayEquals(frame(0x7E, 0x09, 0x82, 0x00, 0, 0, 0xC0, 22, 15, 0x00, 0xEF), Led.lastFrame(ADDR));
        t.binding.lswitchOff.performClick();
        assertArrayEquals(frame(0x7E, 0x09, 0x82, 0x00, 0, 1, 0xC0, 22, 15, 0x00, 0xEF), Led.lastFrame(ADDR));
        t.binding.lswitchOn.performClick();
        // Only the on timer's switch byte changes, to 0; the other fields are kept.
        assertArrayEquals(frame(0x7E, 0x09, 0x82, 0x00, 1, 0, 0x07, 7, 30, 0x00, 0xEF), Led.lastFrame(ADDR));
    }

    @Test
    public void timersReadBackAndConfirmSendsBothSchedules() {
        ControlActivity2 a = start(ControlActivity2.class);
        a.showPage(9);
        TimerFragment t = (TimerFragment) shown(a);
        // A read answer setting the first schedule to 8:45 with Monday and Tuesday.
        Led.read(ADDR, frame(0x7E, 0x08, 0x0C, 8, 45, 0x00, 0, 0x83, 0x00, 0xEF));
        assertTrue(t.binding.lswitchOn.isChecked());
        assertEquals(8, t.binding.sspHourOn.getSelectedPosition());
        assertEquals(45, t.binding.sspMinOn.getSelectedPosition());
        assertTrue(t.binding.cbMoOn.isChecked() && t.binding.cbTuOn.isChecked());

        drag(t.binding.sspHourOn, 2);
        drag(t.binding.sspMinOn, -5);
        t.binding.btYes.performClick();
        // Confirm sends the first schedule at 10:40, and after 200 ms the second, with 1 in place
        // of the 0 that marks the first.
        assertArrayEquals(frame(0x7E, 0x08, 0x0C, 10, 40, 0x00, 0, 0x83, 0x00, 0xEF), Led.lastFrame(ADDR));
        idle(200);
        assertArrayEquals(frame(0x7E, 0x08, 0x0C, 0, 0, 0x00, 1, 0x80, 0x00, 0xEF), Led.lastFrame(ADDR));
        assertTrue(shown(a) instanceof SettingFragment);
    }

    @Test
    public void timerReadBackOutOfRangeIsIgnored() {
        ControlActivity2 a = start(ControlActivity2.class);
        a.showPage(9);
        TimerFragment t = (TimerFragment) shown(a);
        // Hour 24 and minute 60 are out of range, so both reads are dropped: the off timer is
        // untouched and secondSynced stays false.
        Led.read(ADDR, frame(0x7E, 0x08, 0x0C, 24, 10, 0x00, 1, 0xFF, 0x00, 0xEF));
        Led.read(ADDR, frame(0x7E, 0x08, 0x0C, 5, 60, 0x00, 1, 0xFF, 0x00, 0xEF));
        assertFalse(t.binding.lswitchOff.isChecked());
        assertFalse(t.binding.cbMoOff.isChecked());
        assertEquals(0, t.binding.sspHourOff.getSelectedPosition());
        assertFalse(t.secondSynced);
        ColorPagesTest.remakeView(t);
        // 24 hour labels (0–23) after the rebuild, so the list is not filled twice.
        assertEquals(24, t.hourLabels.size());
    }
}
