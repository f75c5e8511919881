/*
 * Exercises DeviceActivity, the launcher: its list of stored devices and the scan dialog fed by
 * injected scan results. It also covers connecting and storing a picked controller, long-press
 * deletion, and which screen a stored device opens. Devices are stored straight through the
 * database's DAO and connections completed with Led. Scan results are pushed into the callbacks
 * BleManager registered on the shadowed scanner. Rows are read only after forcing a measure and
 * layout on the list, so that view holders exist.
 */
package com.tordadex.impressionslit.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordadex.impressionslit.MyApp;
import com.tordadex.impressionslit.R;
import com.tordadex.impressionslit.data.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import ble.BleManager;
import entity.Device;
import testutil.Led;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {
    private static final String ADDRESS = "11:22:33:44:55:66";

    @Before
    public void setUp() {
        Led.reset();
    }

    private static DeviceActivity launch() {
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        // Drains work the activity posted during setup, so each test starts from its settled
        // state.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void store(String name, String address, int type) {
        AppDatabase.getInstance().deviceDao().insert(new Device(name, address, type, true));
    }

    /** Row view of position in a laid-out list (the screen's or the scan dialog's). */
    private static View row(RecyclerView list, int position) {
        // 720 px wide exactly and up to 1280 px tall. Without a layout pass
        // findViewHolderForAdapterPosition has no holder and returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowName(DeviceActivity activity, int position) {
        TextView name = row(activity.findViewById(R.id.rv_devices), position).findViewById(R.id.tv_device_name);
        return name.getText().toString();
    }

    /** The controller advertises: the scan callback BleManager registered gets the result. */
    private static void advertise(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        // The record has the flags entry but no UUID list, so the device is listed on its name
        // alone.
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(new byte[]{2, 1, 6, 0, 0, 0, 0}), -50, 0);
        for (ScanCallback callback : shadowOf(BleManager.getInstance().bluetoothLeScanner).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        // Idled so the result reaches the adapters before the caller checks them.
        idle();
    }

    /**
     * An empty database shows no rows, and a stored device's name shows on a new launch. A rename
     * done through the DAO shows after the same activity is stopped and restarted.
     */
    @Test
    public void launcherListsStoredDeviceNames() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(DeviceActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(0, launch().listAdapter.getItemCount());

        store("Desk strip", ADDRESS, 5);
        ActivityController<DeviceActivity> launcher = Robolectric.buildActivity(DeviceActivity.class).setup();
        DeviceActivity activity = launcher.get();
        assertEquals(1, activity.listAdapter.getItemCount());
        assertEquals("Desk strip", rowName(activity, 0));

        // renamed on a control screen: the list shows it on return
        Device device = AppDatabase.getInstance().deviceDao().findByAddress(ADDRESS);
        device.name = "Hall";
        AppDatabase.getInstance().deviceDao().update(device);
        // Runs the lifecycle of returning from another screen: pause, stop, restart, start,
        // resume. The same activity instance must reload its list.
        launcher.pause().stop().restart().start().resume();
        assertEquals("Hall", rowName(activity, 0));
    }

    /**
     * The 30-second stop is scheduled on BleManager's worker looper. Recreating the activity must
     * not cancel it, so the scan callback is still unregistered afterwards.
     */
    @Test
    public void aScanStartedBeforeARotationStopsAfter30s() {
        ActivityController<DeviceActivity> launcher = Robolectric.buildActivity(DeviceActivity.class).setup();
        launcher.get().findViewById(R.id.btn_scan).performClick();
        idle();
        launcher.recreate();
        BleManager manager = BleManager.getInstance();
        shadowOf(manager.mHandlerThread.getLooper()).idleFor(Duration.ofSeconds(30));
        idle();
        assertTrue(shadowOf(manager.bluetoothLeScanner).getScanCallbacks().isEmpty());
    }

    @Test
    public void scanShowsDialogWithResultsAsTheyArrive() {
        DeviceActivity activity = launch();
        activity.findViewById(R.id.btn_scan).performClick();
        idle();
        assertTrue(activity.scanDialog.isShowing());
        // The dialog opens at once with an empty list and the scanning flag TRUE; results then
        // fill it as they arrive.
        assertEquals(Boolean.TRUE, BleManager.getInstance().bleViewModel.getScanning().getValue());
        assertEquals(0, activity.deviceAdapter.getItemCount());

        advertise(ADDRESS, "RGBW LED 01");
        assertEquals(1, activity.deviceAdapter.getItemCount());
        TextView name = row(activity.scanDialog.findViewById(R.id.rv_scan), 0).findViewById(R.id.tv_scan_name);
        assertEquals("RGBW LED 01", name.getText().toString());
    }

    @Test
    public void scanRefusedPermissionsAsksAndDoesNotScan() {
        // All three scan-related permissions are denied, so the click must request permissions
        // without opening the dialog or starting a scan.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        DeviceActivity activity = launch();
        activity.findViewById(R.id.btn_scan).performClick();
        idle();
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertFalse(activity.scanDialog.isShowing());
        assertEquals(Boolean.FALSE, BleManager.getInstance().bleViewModel.getScanning().getValue());
    }

    @Test
    public void pickingScannedControllerConnectsAndStoresIt() {
        DeviceActivity activity = launch();
        activity.findViewById(R.id.btn_scan).performClick();
        advertise(ADDRESS, "RGBW LED 01");
        // Tapping a scanned row records it as the target. The client appears only after
        // main-looper time passes; 1100 ms is enough here.
        row(activity.scanDialog.findViewById(R.id.rv_scan), 0).performClick();
        assertEquals(ADDRESS, BleManager.getInstance().bleViewModel.targetAddress);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(BleManager.getInstance().gattMap.containsKey(ADDRESS));

        // Completing the connection closes the scan dialog and stores the device with type 1, the
        // type the BLE layer tests give to an RGBW LED name.
        Led.connect(activity, ADDRESS, "RGBW LED 01");
        assertTrue(BleManager.getInstance().isConnected(ADDRESS));
        assertFalse(activity.scanDialog.isShowing());
        Device stored = AppDatabase.getInstance().deviceDao().findByAddress(ADDRESS);
        assertEquals(1, stored.type);
        assertEquals("RGBW LED 01", rowName(activity, 0));
    }

    @Test
    public void longPressDeleteCancelKeepsConfirmRemovesAndDisconnects() {
        // Cancel leaves both the row and the connection. Confirm removes the database entry and
        // the row, and disconnects the device.
        store("Desk strip", ADDRESS, 5);
        DeviceActivity activity = launch();
        Led.connect(activity, ADDRESS, "Desk strip");
        assertTrue(BleManager.getInstance().isConnected(ADDRESS));

        row(activity.findViewById(R.id.rv_devices), 0).performLongClick();
        assertTrue(activity.deleteDialog.isShowing());
        activity.deleteDialog.findViewById(R.id.btn_delete_cancel).performClick();
        assertFalse(activity.deleteDialog.isShowing());
        assertEquals(1, activity.listAdapter.getItemCount());

        row(activity.findViewById(R.id.rv_devices), 0).performLongClick();
        activity.deleteDialog.findViewById(R.id.btn_delete_confirm).performClick();
        idle();
        assertFalse(activity.deleteDialog.isShowing());
        assertEquals(0, activity.listAdapter.getItemCount());
        assertNull(AppDatabase.getInstance().deviceDao().findByAddress(ADDRESS));
        assertFalse(BleManager.getInstance().isConnected(ADDRESS));
    }

    @Test
    public void tappingStoredDeviceSetsAddressAndFlagsAndOpensItsScreen() {
        // Row order follows insertion order here. Type 1 opens ControlActivity2 with both flags
        // set, and type 5 opens ControlActivity1 with both cleared. Either tap sets
        // MyApp.deviceAddress first.
        store("RGBW LED 01", ADDRESS, 1);
        store("Desk strip", "AA:BB:CC:DD:EE:FF", 5);
        DeviceActivity activity = launch();
        MyApp app = MyApp.getInstance();

        row(activity.findViewById(R.id.rv_devices), 0).performClick();
        assertEquals(ADDRESS, MyApp.deviceAddress);
        assertTrue(app.useControlActivity2 && app.rgbMode);
        assertEquals(ControlActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        row(activity.findViewById(R.id.rv_devices), 1).performClick();
        assertEquals("AA:BB:CC:DD:EE:FF", MyApp.deviceAddress);
        assertFalse(app.useControlActivity2 || app.rgbMode);
        assertEquals(ControlActivity1.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void manualButtonOpensPdfManual() {
        DeviceActivity activity = launch();
        // The manual button opens the same PDF viewer with type 2, the value the control screen's
        // manual row also sends.
        activity.findViewById(R.id.btn_manual).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("type", 0));
    }
}
