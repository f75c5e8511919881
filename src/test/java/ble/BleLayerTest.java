/*
 * Drives BleManager and CommandBuilder through Robolectric's Bluetooth shadows and checks what
 * reaches the scan callbacks, the GATT client and the view model. Scan results are injected by
 * calling every callback registered on the shadowed LE scanner. Connections are completed, and
 * written frames read back, through the testutil Led helper. BleManager and CommandBuilder are
 * singletons shared by all tests, so setUp resets Led before building a fresh DeviceActivity.
 * Timed behaviour is checked by advancing whichever looper the code schedules on: the main looper
 * or BleManager's worker looper.
 */
package ble;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import com.tordadex.impressionslit.MyApp;
import com.tordadex.impressionslit.R;
import com.tordadex.impressionslit.data.AppDatabase;
import com.tordadex.impressionslit.ui.activity.ControlActivity1;
import com.tordadex.impressionslit.ui.activity.DeviceActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.fragment.TimerFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import entity.Device;
import event.BleEvent;
import model.ScannedDevice;
import testutil.Led;
import util.MessageTypeResolver;

@RunWith(RobolectricTestRunner.class)
public class BleLayerTest {
    static final String A = "00:11:22:33:44:01";
    DeviceActivity activity;
    BleManager bm;

    @Before
    public void setUp() {
        Led.reset();
        activity = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        bm = BleManager.getInstance();
    }

    static void idle() {
        // Runs every task now queued on the main looper; Robolectric's paused looper leaves posted
        // work pending until a test drains it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advertising record: flags, then 16-bit service UUIDs (none: no UUID list). */
    static byte[] uuids(int... ids) {
        // With no ids only the three flag bytes are written; otherwise two header bytes plus two
        // per id follow, so two ids give 3 + 2 + 4 = 9 bytes.
        byte[] r = new byte[ids.length == 0 ? 3 : 5 + 2 * ids.length];
        // First advertising structure: length 2, type 1 (the flags entry), value 6.
        r[0] = 2; r[1] = 1; r[2] = 6;
        if (ids.length > 0) {
            // The length byte counts the type byte plus two bytes per id; type 3 is the complete
            // list of 16-bit service UUIDs.
            r[3] = (byte) (1 + 2 * ids.length); r[4] = 3;
            for (int i = 0; i < ids.length; i++) {
                // Each id is stored little-endian, low byte first: 0x2022 becomes 0x22 (34) then
                // 0x20 (32), as the scan test notes.
                r[5 + 2 * i] = (byte) ids[i]; r[6 + 2 * i] = (byte) (ids[i] >> 8);
            }
        }
        return r;
    }

    /** The scanner reports these devices to BleManager's scan callback. */
    void see(String address, String name, byte[] record) {
        // The name is set on the shadowed device before the ScanResult is built, so the callback
        // sees it.
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(d).setName(name);
        ScanResult r = new ScanResult(d, ScanRecord.parseFromBytes(record), -50, 0);
        // Every registered callback is called directly in place of the radio; when no scan is
        // running the list is empty and nothing is delivered.
        for (ScanCallback cb : shadowOf(bm.bluetoothLeScanner).getScanCallbacks()) {
            cb.onScanResult(1, r);
        }
    }

    Map<String, Integer> scanned() {
        Map<String, Integer> m = new HashMap<>();
        // The LiveData holds plain objects, so each is cast to ScannedDevice; keying by address
        // would hide a duplicate entry, which is why the test also checks the list size.
        for (Object o : bm.bleViewModel.getScanResults().getValue()) {
            m.put(((ScannedDevice) o).device.getAddress(), ((ScannedDevice) o).type);
        }
        return m;
    }

    /**
     * Eight distinct addresses are advertised and one is repeated; only the five that resolve to a
     * type are kept, each once. After that the scan must stop at the 30-second mark.
     */
    @Test
    public void scanTypesResultsByTheChainDropsTheRestAndStopsAfter30s() {
        activity.findViewById(R.id.btn_scan).performClick();
        idle();
        see("00:00:00:00:00:01", "RGBW LED 7", uuids(0x3123));     // the name beats every UUID: 1
        see("00:00:00:00:00:02", "a", uuids(0x0123, 0x3123));       // chain order, not record order: 2
        see("00:00:00:00:00:03", "b", uuids(0x2022));               // record bytes 5,6 = 34,32: 3
        see("00:00:00:00:00:04", "c", uuids(0x0823));               // 0823 keeps the default: 32
        see("00:00:00:00:00:05", "d", uuids(0x4623));               // last in the chain: 34
        see("00:00:00:00:00:06", null, uuids(0x3123));              // no name
        see("00:00:00:00:00:07", "e", uuids());                     // no UUID list
        see("00:00:00:00:00:08", "f", uuids(0x1234));               // matches nothing
        see("00:00:00:00:00:02", "a", uuids(0x0123, 0x3123));       // seen again: one entry
        idle();
        Map<String, Integer> expected = new HashMap<>();
        expected.put("00:00:00:00:00:01", 1);
        expected.put("00:00:00:00:00:02", 2);
        expected.put("00:00:00:00:00:03", 3);
        expected.put("00:00:00:00:00:04", 32);
        expected.put("00:00:00:00:00:05", 34);
        assertEquals(expected, scanned());
        // The map alone would hide a second entry for the repeated 00:02 advertisement, so the
        // list size shows it was added only once.
        assertEquals(5, bm.bleViewModel.getScanResults().getValue().size());

        // The 30-second stop is timed on BleManager's worker thread, so that looper is the one
        // advanced; at 29 seconds the callback must still be registered.
        Looper worker = bm.mHandlerThread.getLooper();
        shadowOf(worker).idleFor(Duration.ofSeconds(29));
        assertFalse(shadowOf(bm.bluetoothLeScanner).getScanCallbacks().isEmpty());
        shadowOf(worker).idleFor(Duration.ofSeconds(1));
        idle();
        assertTrue(shadowOf(bm.bluetoothLeScanner).getScanCallbacks().isEmpty());
        assertEquals(Boolean.FALSE, bm.bleViewModel.getScanning().getValue());
    }

    /**
     * A fake connect leaves the client in gattMap and the FFF3 characteristic in
     * characteristicMap. FFF4 in the same service must have its client configuration descriptor
     * (0x2902) set to enable notifications, and nothing is written until a command is sent.
     */
    @Test
    public void connectDiscoversFff0EnablesNotifyAndWritesFramesToFff3Only() {
        Led.connect(activity, A, "LED");
        BluetoothGatt gatt = (BluetoothGatt) bm.gattMap.get(A);
        BluetoothGattCharacteristic write = (BluetoothGattCharacteristic) bm.characteristicMap.get(A);
        assertEquals(UUID.fromString("0000FFF3-0000-1000-8000-00805f9b34fb"), write.getUuid());
        BluetoothGattCharacteristic notify = write.getService().getCharacteristic(UUID.fromString("0000FFF4-0000-1000-8000-00805f9b34fb"));
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                notify.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")).getValue());
        assertNull(Led.lastFrame(A));

        CommandBuilder.getInstance().setSpeed(A, 200);
        // Speed 200 is cast to a byte (-56, which compares equal) and -1 is 0xFF; the frame ends
        // 0, 0xEF like every frame in this file.
        byte[] speed = {0x7E, 4, 2, (byte) 200, -1, -1, -1, 0, (byte) 0xEF};
        assertArrayEquals(speed, Led.lastFrame(A));
        // The same bytes must also be set on the FFF3 characteristic itself.
        assertArrayEquals(speed, write.getValue());
        // A command to an address with no connection writes nothing: A's last frame is unchanged
        // and the other address has none.
        CommandBuilder.getInstance().setSpeed("00:11:22:33:44:99", 1);
        assertArrayEquals(speed, Led.lastFrame(A));
        assertNull(Led.lastFrame("00:11:22:33:44:99"));
        // Sending commands must not replace the stored GATT client.
        assertSame(gatt, bm.gattMap.get(A));
    }

    /**
     * Collects every BleEvent posted on the default EventBus. Under the default posting thread
     * mode, delivery happens on the poster's thread, so the asserts can follow the posts without
     * idling.
     */
    public static class Events {
        final List<BleEvent> got = new ArrayList<>();

        @Subscribe
        public void on(BleEvent e) {
            got.add(e);
        }
    }

    /**
     * A notification arrives as type 1 and a read response as type 2, each carrying its exact
     * bytes, in the order they happened.
     */
    @Test
    public void notificationAndReadReachSubscribersAsType1And2() {
        Led.connect(activity, A, "LED");
        Events events = new Events();
        EventBus.getDefault().register(events);
        Led.notify(A, new byte[]{1, 2});
        Led.read(A, new byte[]{3, 4});
        assertEquals(2, events.got.size());
        assertEquals(1, events.got.get(0).type);
        assertArrayEquals(new byte[]{1, 2}, events.got.get(0).data);
        assertEquals(2, events.got.get(1).type);
        assertArrayEquals(new byte[]{3, 4}, events.got.get(1).data);
        // MessageTypeResolver.ordinal maps each of these event types one lower: 1 to 0 and 2 to 1.
        assertEquals(0, MessageTypeResolver.ordinal(1));
        assertEquals(1, MessageTypeResolver.ordinal(2));
    }

    /**
     * A device already in the database is connected when its advertisement is seen, not listed.
     * Repeated advertisements while that connect is pending must not open a second client.
     */
    @Test
    public void aStoredDeviceSeenByAScanIsConnectedAndKeptOffTheList() {
        AppDatabase.getInstance().deviceDao().insert(new Device("LED", A, 2, true));
        activity.findViewById(R.id.btn_scan).performClick();
        idle();
        for (int i = 0; i < 3; i++) {
            see(A, "LED", uuids(0x3123)); // each advertisement while the connect waits: one client
        }
        see("00:00:00:00:00:02", "a", uuids(0x3123));
        // Main-looper time is advanced a full second, so delayed connect work runs before the
        // client count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(A);
        assertEquals(1, shadowOf(d).getBluetoothGatts().size());
        assertSame(shadowOf(d).getBluetoothGatts().get(0), bm.gattMap.get(A));
        // Only the second, unstored address is listed; the stored one is kept off.
        assertEquals(1, scanned().size());
        assertFalse(scanned().containsKey(A));
    }

    /**
     * The first disconnect happens with no control screen open. The second must drop the client
     * from gattMap, close it, report the address through the view model, and finish the screen
     * built after the reconnect.
     */
    @Test
    public void aDisconnectForgetsTheClientReportsTheAddressAndClosesTheControlScreen() {
        MyApp.deviceAddress = A;
        Led.connect(activity, A, "LED");
        // a drop while no control screen shows does not close the next one
        CommandBuilder.getInstance().disconnect(A);
        idle();
        Led.connect(activity, A, "LED");
        BluetoothGatt gatt = (BluetoothGatt) bm.gattMap.get(A);
        ControlActivity1 control = Robolectric.buildActivity(ControlActivity1.class).setup().get();
        assertFalse(control.isFinishing());
        CommandBuilder.getInstance().disconnect(A);
        idle();
        assertFalse(bm.gattMap.containsKey(A));
        // The old client must also be closed on its shadow, not only removed from the map.
        assertTrue(shadowOf(gatt).isClosed());
        assertFalse(bm.isConnected(A));
        assertEquals(A, bm.bleViewModel.getDisconnectedAddress().getValue());
        assertTrue(control.isFinishing());
    }

    /**
     * Array of the previous frame, so the next check can require a different array even when the
     * bytes repeat.
     */
    byte[] last;

    /** run writes exactly this new frame to the connected device. */
    void frame(Runnable run, int... bytes) {
        run.run();
        byte[] want = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) want[i] = (byte) bytes[i];
        // assertNotSame is what proves a write happened when two commands produce identical bytes,
        // as sendRgb and setRgb do below.
        assertNotSame(last, Led.lastFrame(A));
        assertArrayEquals(want, last = Led.lastFrame(A));
    }

    /**
     * Paired methods (sendBrightness/setBrightness, sendRgb/setRgb, sendHueSaturation/setHsv) must
     * write the same bytes, and each call is still required to write a fresh frame.
     */
    @Test
    public void everyCommandWritesItsFrameWithTheValuesCastToBytes() {
        Led.connect(activity, A, "LED");
        CommandBuilder c = CommandBuilder.getInstance();
        frame(() -> c.sendBrightness(A, 100), 0x7E, 4, 1, 100, 0xFF, 0xFF, 0xFF, 0, 0xEF);
        frame(() -> c.setBrightness(A, 3), 0x7E, 4, 1, 3, 0xFF, 0xFF, 0xFF, 0, 0xEF);
        frame(() -> c.sendBrightnessLevel(A, 10), 0x7E, 4, 1, 10, 0xFF, 0xFF, 0xFF, 0, 0xEF);
        frame(() -> c.setMode(A, (byte) 1, (byte) 0x2C), 0x7E, 6, 3, 1, 0x2C, 3, 0xFF, 0, 0xEF);
        frame(() -> c.sendSwitchState(A, 1), 0x7E, 4, 4, 1, 0xFF, 0xFF, 0xFF, 0, 0xEF);
        frame(() -> c.sendRgb(A, (byte) 255, (byte) 128, (byte) 0), 0x7E, 7, 5, 3, 0xFF, 0x80, 0, 0, 0xEF);
        frame(() -> c.setRgb(A, 255, 128, 0), 0x7E, 7, 5, 3, 0xFF, 0x80, 0, 0, 0xEF);
        // Values wider than a byte go out high byte first: 360 = 0x0168 gives 1, 0x68, and 1000 =
        // 0x03E8 gives 3, 0xE8.
        frame(() -> c.sendHueSaturation(A, 360, 1000), 0x7E, 8, 5, 2, 1, 0x68, 3, 0xE8, 0, 0xEF);
        frame(() -> c.setHsv(A, 360, 1000), 0x7E, 8, 5, 2, 1, 0x68, 3, 0xE8, 0, 0xEF);
        frame(() -> c.setDirection(A, 1), 0x7E, 4, 6, 1, 0xFF, 0xFF, 0xFF, 0, 0xEF);
        // 255 becomes 0xFF, the same byte as the unused slots that follow it.
        frame(() -> c.setMicSensitivity(A, 255), 0x7E, 4, 7, 0xFF, 0xFF, 0xFF, 0xFF, 0, 0xEF);
        frame(() -> c.sendSequence(A, 2), 0x7E, 4, 8, 2, 0xFF, 0xFF, 0xFF, 0, 0xEF);
        // A point count always takes two bytes: 8 gives 0, 8 and 300 = 0x012C gives 1, 0x2C.
        frame(() -> c.sendPointCount(A, 8), 0x7E, 5, 9, 0, 8, 0xFF, 0xFF, 0, 0xEF);
        frame(() -> c.sendPointCount(A, 300), 0x7E, 5, 9, 1, 0x2C, 0xFF, 0xFF, 0, 0xEF);
        frame(() -> c.sendLevel(A, 5), 0x7E, 4, 0x0A, 5, 0xFF, 0xFF, 0xFF, 0, 0xEF);
        frame(() -> c.sendOptionState(A, 0), 0x7E, 4, 0x0B, 0, 0xFF, 0xFF, 0xFF, 0, 0xEF);
        // days: Monday, Wednesday and the on bit 7, read back by TimerFragment
        frame(() -> c.setTimer(A, 23, 59, 1, (byte) 0x85), 0x7E, 8, 0x0C, 23, 59, 0, 1, 0x85, 0, 0xEF);
        // 0x85 is binary 10000101, so bits 0, 2 and 7 are set. last[7] is the day byte, and the
        // assertion holds only if byteToBits returns bit i at index i.
        boolean[] days = TimerFragment.byteToBits(last[7]);
        assertTrue(days[0] && !days[1] && days[2] && days[7]);
        frame(() -> c.setSwitchTimer(A, 1, 1, (byte) 0x81, 7, 30), 0x7E, 9, 0x82, 0, 1, 1, 0x81, 7, 30, 0, 0xEF);
    }

    /**
     * With the adapter off, the button asks to enable Bluetooth. With scan permission denied, it
     * asks for both the scan and connect permissions. A direct startScanWithPermission call while
     * still denied leaves scanning FALSE.
     */
    @Test
    public void withBluetoothOffOrPermissionsDeniedTheScanButtonAsksInstead() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        activity.findViewById(R.id.btn_scan).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        activity.findViewById(R.id.btn_scan).performClick();
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        bm.startScanWithPermission(activity);
        idle();
        assertEquals(Boolean.FALSE, bm.bleViewModel.getScanning().getValue());
    }
}
