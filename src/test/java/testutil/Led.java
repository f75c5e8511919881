/*
 * Drives the app's BleManager against Robolectric's Bluetooth shadows so tests can talk to a fake
 * GATT device. reset() clears the app and library singletons and prepares permissions, adapter and
 * BLE feature. connect() then runs a real BleManager connect and, once a GATT appears under the
 * address, installs one service and fires the connection callback. lastFrame(), notify() and
 * read() find that GATT again through BleManager's gattMap by address, so they need an earlier
 * connect() that produced it. Every step ends by running the main looper, so posted work is done
 * before the test checks results.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.tordadex.impressionslit.data.AppDatabase;

import prefs.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.UUID;

import ble.BleManager;
import model.BleViewModel;

/** A LED controller on Robolectric's Bluetooth shadows, reached through BleManager's own path. */
public final class Led {
    /**
     * The service and characteristics connect() builds; notify() and read() look them up again by
     * these same UUIDs.
     */
    static final UUID SERVICE = UUID.fromString("0000FFF0-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000FFF3-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000FFF4-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Client Characteristic Configuration descriptor (0x2902), put on the notify
     * characteristic so enabling notifications has a descriptor to write.
     */
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Call in @Before: fresh singletons (they outlive each test's app), permissions granted, Bluetooth on, BLE feature present. */
    public static void reset() {
        // The old manager's mHandlerThread is quit before the singleton is cleared, since nothing
        // could reach it afterwards.
        BleManager old = BleManager.instance;
        if (old != null && old.mHandlerThread != null) {
            old.mHandlerThread.quit();
        }
        BleManager.instance = null;
        // Closed before the reference is dropped so its connection is not left open across tests.
        if (AppDatabase.instance != null) {
            AppDatabase.instance.close();
            AppDatabase.instance = null;
        }
        PrefsHelper.instance = null;
        // EventBus.getDefault() caches its bus in this static field; clearing it makes the next
        // call build a bus with no subscribers left from earlier tests. If the field cannot be
        // found, the test fails here.
        try {
            Field f = EventBus.class.getDeclaredField("defaultInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Grants the whole set up front, old and new Bluetooth, location, audio and media, so
        // whichever the code checks passes.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
    }

    /** Connects address through BleManager (connect, ConnectDeviceTask, connection change, discovery). */
    public static BluetoothDevice connect(Activity a, String address, String name) {
        BleManager bm = BleManager.getInstance();
        // init runs only while mBleMessageHandler is unset, so a second connect in one test reuses
        // the set-up manager.
        if (bm.mBleMessageHandler == null) {
            bm.init(a);
        }
        if (bm.bleViewModel == null) {
            bm.bleViewModel = new BleViewModel();
        }
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        bm.connect(device);
        // Moves simulated time on by 1.1 s so the delayed steps connect posts have run before the
        // GATT is looked up.
        idle(Duration.ofMillis(1100));
        BluetoothGatt gatt = (BluetoothGatt) bm.gattMap.get(address);
        // No GATT under this address: the device comes back with no services or connection
        // callback.
        if (gatt == null) {
            return device;
        }
        ShadowBluetoothGatt sg = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        // Both calls come before notifyConnection, so the service discovery that the connection
        // triggers finds the service, and the shadow accepts the request to enable notifications
        // on it.
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(notify);
        sg.notifyConnection(address);
        // Lets discovery and the descriptor write that follow the connection finish.
        idle(Duration.ofMillis(200));
        return device;
    }

    /** Latest frame written to the device's GATT (the notification-enable descriptor write is not a frame). */
    public static byte[] lastFrame(String address) {
        BluetoothGatt gatt = (BluetoothGatt) BleManager.getInstance().gattMap.get(address);
        if (gatt == null) {
            return null;
        }
        byte[] b = shadowOf(gatt).getLatestWrittenBytes();
        // Identity check: only the platform constant array itself is dropped. A frame with the
        // same two bytes {0x01, 0x00} in another array is still returned.
        return b == BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE ? null : b;
    }

    /** The device notifies value on FFF4 (BleEvent type 1). */
    public static void notify(String address, byte[] value) {
        BluetoothGatt gatt = (BluetoothGatt) BleManager.getInstance().gattMap.get(address);
        // Needs a successful connect(); otherwise gatt or the service is null and this throws
        // NullPointerException.
        BluetoothGattCharacteristic c = gatt.getService(SERVICE).getCharacteristic(NOTIFY);
        c.setValue(value);
        // Calls the two-argument callback directly, so the value travels in the characteristic set
        // just above.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
        idle(Duration.ZERO);
    }

    /** The device answers a read of FFF3 with value (BleEvent type 2). */
    public static void read(String address, byte[] value) {
        BluetoothGatt gatt = (BluetoothGatt) BleManager.getInstance().gattMap.get(address);
        BluetoothGattCharacteristic c = gatt.getService(SERVICE).getCharacteristic(WRITE);
        c.setValue(value);
        // The shadow hands c, holding value, to the GATT callback as the result of a read.
        shadowOf(gatt).readIncomingCharacteristic(c);
        idle(Duration.ZERO);
    }

    /**
     * idleFor runs everything due within d while moving the clock; idle() then drains tasks those
     * posted for the new current time. With Duration.ZERO only work already due runs.
     */
    static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
