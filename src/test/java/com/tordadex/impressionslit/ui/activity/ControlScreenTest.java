/*
 * Opens the control screens against a stored, fake-connected controller and checks navigation,
 * dialogs and the frames each control writes. ControlActivity2 is used when the app flag asks for
 * it, otherwise ControlActivity1. start inserts the device, replaces BleManager's view model,
 * builds the activity and then connects through Led, so each test begins connected with fresh
 * view-model state. Expected frames are built as bytes by frame and match what the BLE layer tests
 * expect per command.
 */
package com.tordadex.impressionslit.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.fragment.AboutFragment;
import app.ui.fragment.ModifyNameFragment;
import app.ui.fragment.PointSetFragment;
import app.ui.fragment.SeqSetFragment;
import app.ui.fragment.SettingFragment;
import app.ui.fragment.TimerFragment;
import ble.BleManager;
import entity.Device;
import model.BleViewModel;
import testutil.Led;

import com.itheima.wheelpicker.WheelPicker;
import com.tordadex.impressionslit.MyApp;
import com.tordadex.impressionslit.R;
import com.tordadex.impressionslit.data.AppDatabase;
import com.tordadex.impressionslit.utils.MicUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ControlScreenTest {
    static final String ADDR = "11:22:33:44:55:66";

    @Before
    public void setUp() {
        Led.reset();
        // Set before any screen is built, and equal to the stored and connected address.
        MyApp.deviceAddress = ADDR;
    }

    <T extends Activity> T start(Class<T> c, boolean screen2) {
        // The flag is set to match the screen class about to be built.
        MyApp.getInstance().useControlActivity2 = screen2;
        AppDatabase.getInstance().deviceDao().insert(new Device("LED", ADDR, 0, false));
        // BleManager is a singleton, so a new view model drops values left in it by earlier tests.
        BleManager.getInstance().bleViewModel = new BleViewModel();
        T a = Robolectric.buildActivity(c).setup().get();
        // Connecting after setup means the screen is already showing when the connection
        // completes.
        Led.connect(a, ADDR, "LED");
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] frame(int... b) {
        byte[] out = new byte[b.length];
        // Each int is cast to a byte, so 0xFF and 0xEF can be written as unsigned literals.
        for (int i = 0; i < b.length; i++) out[i] = (byte) b[i];
        return out;
    }

    static Fragment shown(ControlActivity1 a) {
        // Settings pages are swapped into setting_container; null means no page is shown and the
        // pager is back.
        return a.getSupportFragmentManager().findFragmentById(R.id.setting_container);
    }

    /**
     * RECORD_AUDIO is denied before the screen starts so the music tab has a permission to
     * request. It is granted before the mic tab is opened.
     */
    @Test
    public void bottomBarSwitchesPagesTitleAndControls() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        ControlActivity1 a = start(ControlActivity1.class, false);
        a.findViewById(R.id.music).performClick();
        idle();
        // The music tab is pager page 2 and, while audio permission is missing, leaves the
        // controls disabled.
        assertEquals(2, a.binding.viewPager.getCurrentItem());
        assertEquals("Music", a.binding.titleText.getText().toString());
        assertFalse(MyApp.getInstance().appViewModel.getControlEnabled().getValue());
        // The music tab asks for the audio permissions it lacks.
        assertEquals(ControlActivity1.REQUEST_CODE, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        a.findViewById(R.id.mic).performClick();
        idle();
        assertEquals(3, a.binding.viewPager.getCurrentItem());
        assertEquals("Mic", a.binding.titleText.getText().toString());
        // With audio allowed, the mic page enables the controls and starts MicUtils as a service.
        assertTrue(MyApp.getInstance().appViewModel.getControlEnabled().getValue());
        // The mic page starts the microphone service (permission granted by Led.reset).
        Intent service = shadowOf(a).getNextStartedService();
        assertEquals(MicUtils.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void settingsRowsOpenTheirPages() {
        ControlActivity1 a = start(ControlActivity1.class, false);
        a.binding.btSetting.performClick();
        assertTrue(shown(a) instanceof SettingFragment);
        assertEquals(View.GONE, a.binding.viewPager.getVisibility());
        // rows and pages are parallel arrays: the i-th settings row must open the i-th fragment,
        // and back must return to SettingFragment every time.
        int[] rows = {R.id.cl_app, R.id.cl_seq, R.id.cl_point, R.id.cl_modify_name, R.id.cl_schedule};
        Class<?>[] pages = {AboutFragment.class, SeqSetFragment.class, PointSetFragment.class,
                ModifyNameFragment.class, TimerFragment.class};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            idle();
            assertEquals(pages[i], shown(a).getClass());
            a.onBackPressed();
            assertTrue(shown(a) instanceof SettingFragment);
        }
        // The website row opens a view intent for the vendor's page rather than a fragment.
        a.findViewById(R.id.cl_website).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://vendor.example/", web.getDataString());
        // Back from settings returns to the pager.
        a.onBackPressed();
        assertNull(shown(a));
        assertEquals(View.VISIBLE, a.binding.viewPager.getVisibility());
    }

    /**
     * Company maps to PDF type 1 and the manual to type 2. The started intent is fed straight into
     * a PdfActivity, which must show the title and a drawable page and finish on back.
     */
    @Test
    public void companyAndManualOpenTheDocument() {
        ControlActivity2 a = start(ControlActivity2.class, true);
        // showPage(4) opens the page holding the company, manual and sequence rows without tapping
        // through the bar.
        a.showPage(4);
        int[] rows = {R.id.cl_company, R.id.cl_use};
        String[] titles = {"Company information", "User manual"};
        for (int i = 0; i < 2; i++) {
            a.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(PdfActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(i + 1, intent.getIntExtra("type", 0));
            PdfActivity pdf = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
            assertEquals(titles[i], pdf.binding.tvTitle.getText().toString());
            assertNotNull(pdf.binding.ivPdf.getDrawable());
            pdf.binding.btBack.performClick();
            assertTrue(pdf.isFinishing());
        }
        // Screen 2 hides the sequence and point rows.
        assertEquals(View.GONE, a.findViewById(R.id.cl_seq).getVisibility());
    }

    @Test
    public void aboutShowsVersionAndUpdateAnswers() {
        ControlActivity1 a = start(ControlActivity1.class, false);
        // showPage(5) opens the about page directly. Update answers with a latest-version toast,
        // and the page's own back button returns to settings.
        a.showPage(5);
        assertEquals("V1.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
        a.findViewById(R.id.bt_update).performClick();
        assertEquals(a.getString(R.string.setting_latest_version), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.ib_back_app).performClick();
        assertTrue(shown(a) instanceof SettingFragment);
    }

    @Test
    public void powerSwitchAndLevelDialogSendFrames() {
        ControlActivity1 a = start(ControlActivity1.class, false);
        // The power switch writes the same bytes BleLayerTest expects from sendSwitchState with
        // value 1.
        a.binding.swControl.performClick();
        assertArrayEquals(frame(0x7E, 0x04, 0x04, 0x01, 0xFF, 0xFF, 0xFF, 0x00, 0xEF), Led.lastFrame(ADDR));
        a.binding.btLevel.performClick();
        a.levelDialog.findViewById(R.id.bt_cancel).performClick();
        assertFalse(a.levelDialog.isShowing());
        a.binding.btLevel.performClick();
        ((WheelPicker) a.levelDialog.findViewById(R.id.wheel_level)).setSelectedItemPosition(4);
        // Wheel position 4 is sent as level 5, so positions count up from level 1.
        a.levelDialog.findViewById(R.id.bt_yes).performClick();
        assertArrayEquals(frame(0x7E, 0x04, 0x0A, 0x05, 0xFF, 0xFF, 0xFF, 0x00, 0xEF), Led.lastFrame(ADDR));
        assertFalse(a.levelDialog.isShowing());
    }

    @Test
    public void optionSwitchAndLevelOnScreen2() {
        ControlActivity2 a = start(ControlActivity2.class, true);
        // On screen 2 the same switch writes what sendOptionState writes. Confirming the level
        // dialog untouched sends level 1, from position 0.
        a.binding.swControl.performClick();
        assertArrayEquals(frame(0x7E, 0x04, 0x0B, 0x01, 0xFF, 0xFF, 0xFF, 0x00, 0xEF), Led.lastFrame(ADDR));
        a.binding.btLevel.performClick();
        a.levelDialog.findViewById(R.id.bt_yes).performClick();
        assertArrayEquals(frame(0x7E, 0x04, 0x0A, 0x01, 0xFF, 0xFF, 0xFF, 0x00, 0xEF), Led.lastFrame(ADDR));
    }

    @Test
    public void pointDialogTakesOnly8To300() {
        ControlActivity1 a = start(ControlActivity1.class, false);
        a.binding.btPoint.performClick();
        AlertDialog d = a.pointDialog;
        EditText et = d.findViewById(R.id.et_point);
        // Below 8, above 300 and empty input all show the same toast, keep the dialog open and
        // write nothing. The upper bound 300 is accepted and sent as 1, 0x2C.
        for (String bad : new String[]{"7", "301", ""}) {
            et.setText(bad);
            d.findViewById(R.id.bt_yes).performClick();
            assertEquals(a.getString(R.string.input_true_point), ShadowToast.getTextOfLatestToast());
            assertTrue(d.isShowing());
            assertNull(Led.lastFrame(ADDR));
        }
        et.setText("300");
        d.findViewById(R.id.bt_yes).performClick();
        assertArrayEquals(frame(0x7E, 0x05, 0x09, 0x01, 0x2C, 0xFF, 0xFF, 0x00, 0xEF), Led.lastFrame(ADDR));
        assertFalse(d.isShowing());
    }

    @Test
    public void disconnectClosesTheScreen() {
        ControlActivity2 a = start(ControlActivity2.class, true);
        assertFalse(a.isFinishing());
        BluetoothGatt gatt = (BluetoothGatt) BleManager.getInstance().gattMap.get(ADDR);
        // The GATT callback is called directly with status 0 and STATE_DISCONNECTED, as if the
        // controller dropped the link.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_DISCONNECTED);
        idle();
        assertTrue(a.isFinishing());
    }
}
