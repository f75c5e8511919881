/*
 * Manages Bluetooth LE scanning, connections and GATT traffic through one shared instance obtained
 * from getInstance. init must run first, because it builds the scan settings, a main-looper
 * BleMessageHandler, a BleWorkHandler on its own thread, and the scan and GATT callbacks. Each
 * scan result is classified into a device type, then either published to the BleViewModel or, for
 * saved or targeted addresses, turned into a connect request that BleMessageHandler carries out.
 * The GATT callbacks keep the per-address maps current. writeData and enableNotify act only on
 * addresses that have both a BluetoothGatt in gattMap and a characteristic in characteristicMap.
 */
package ble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.tordadex.impressionslit.MyApp;
import com.tordadex.impressionslit.R;
import com.tordadex.impressionslit.data.AppDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

import event.BleEvent;
import model.BleViewModel;
import model.ScannedDevice;
import operation.GattOperation;
import permission.PermissionChecker;

public final class BleManager {
    public static volatile BleManager instance;
    /**
     * Maps an address to its open BluetoothGatt. writeData and enableNotify read it, and
     * BleMessageHandler disconnects the entry on message 4 and closes and removes it on message 5.
     */
    public HashMap gattMap = new HashMap();
    /**
     * Maps an address to the FFF3 write characteristic found in onServicesDiscovered. An address
     * gets an entry only after discovery succeeds and service FFF0 is present.
     */
    public HashMap characteristicMap = new HashMap();
    /**
     * Written on the GATT callback thread and read on the main thread, so it is a concurrent map.
     */
    public ConcurrentHashMap connectedDevices = new ConcurrentHashMap();
    public BluetoothLeScanner bluetoothLeScanner;
    public ScanSettings scanSettings;
    public Activity activity;
    public BleViewModel bleViewModel;
    /**
     * Holds the devices seen in the current scan. startScanWithPermission clears it, and a copy is
     * posted as the scan result list each time a device is added.
     */
    public HashSet scannedDevices = new HashSet();
    /**
     * Maps an address to the latest ScannedDevice seen for it. Unlike scannedDevices, it is not
     * cleared when a new scan starts.
     */
    public HashMap scannedDeviceMap = new HashMap();
    /**
     * Maps an address to the last RSSI reported by onReadRemoteRssi. The map itself, not a copy,
     * is posted to the view model.
     */
    public HashMap rssiMap = new HashMap();
    public BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Kept empty, so the scanner reports every advertising device and all filtering happens in
     * onScanResult.
     */
    public ArrayList scanFilters = new ArrayList();
    /**
     * Raised on each connected callback and lowered on each disconnected callback.
     */
    public int mConnectedDeviceCount = 0;
    public BluetoothGattCallback mGattCallback;
    public ScanCallback mScanCallback;
    public BleMessageHandler mBleMessageHandler;
    public BleWorkHandler mHandlerWork;
    public HandlerThread mHandlerThread;

    /**
     * Must be called before any scan or connect, because it creates the handlers and callbacks
     * those paths use. bleViewModel must be assigned before any callback arrives, since the
     * callbacks use it without a null check.
     */
    @SuppressLint({"MissingPermission"})
    public final void init(Activity activity) {

        this.activity = activity;
        // Without BLE hardware, a toast is shown and init returns early, leaving the scanner,
        // handlers and callbacks unset.
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(activity, R.string.no_bl_tips_libs, Toast.LENGTH_LONG).show();
            return;
        }
        this.bluetoothLeScanner = this.bluetoothAdapter.getBluetoothLeScanner();
        this.scanFilters = new ArrayList();
        // API 23 and later scan in low-latency mode, report every match and use aggressive
        // matching. Older versions get balanced mode, which is the only setting applied there.
        this.scanSettings = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE).build() : new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();

        // Connect, disconnect and close requests run on the activity's main looper through this
        // handler.
        this.mBleMessageHandler = new BleMessageHandler(this,activity.getMainLooper());
        // A separate looper thread runs the delayed automatic stopScan and the BleWorkHandler
        // messages off the main thread.
        mHandlerThread = new HandlerThread("BleWorkHandlerThread");
        mHandlerThread.start();
        mHandlerWork= new BleWorkHandler(this,mHandlerThread.getLooper());
        this.mScanCallback = new ScanCallback() {
            @Override
            public final void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                // Devices that advertise no name are ignored.
                if (result.getDevice().getName() == null) {
                    return;
                }
                byte[] bytes = result.getScanRecord().getBytes();
                // device type derived from the name or the advertised service UUIDs
                int deviceType = 32;
                // A name containing "RGBW LED" selects type 1 before any service UUID is examined.
                // Otherwise, a record with no service UUIDs is dropped.
                if (result.getDevice().getName().contains("RGBW LED")) {
                    deviceType = 1;
                } else {
                    List<ParcelUuid> serviceUuids = result.getScanRecord().getServiceUuids();
                    if (serviceUuids == null) {
                        return;
                    }
                    // The checks run in a fixed order and the first matching UUID wins. For
                    // example, a device advertising both 00003123 and 00000223 becomes type 2.
                    if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00003123-0000-1000-8000-00805f9b34fb")))) {
                        deviceType = 2;
                    } else {
                        // Type 3 is chosen when UUID 00000123 is advertised, or, failing that,
                        // when the raw record bytes at index 5 and 6 are 34 and 32. Because of the
                        // short-circuit, the byte test runs only when that UUID is absent.
                        if (!serviceUuids.contains(new ParcelUuid(UUID.fromString("00000123-0000-1000-8000-00805f9b34fb"))) && (bytes[5] != 34 || bytes[6] != 32)) {
                            if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00000223-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 4;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00000323-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 5;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00000423-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 6;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00003223-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 7;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00000133-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 8;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00000233-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 9;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00000333-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 10;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00000433-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 11;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00000533-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 12;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00000633-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 13;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00000733-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 14;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00000833-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 15;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00003323-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 16;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00003423-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 17;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00003523-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 18;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00003623-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 19;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00003723-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 20;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00003823-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 21;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00004323-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 22;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00004423-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 23;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00004523-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 24;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00003923-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 25;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00004023-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 26;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00004123-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 27;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00004223-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 28;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00000523-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 29;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00000623-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 30;
                            } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00000723-0000-1000-8000-00805f9b34fb")))) {
                                deviceType = 31;
                            } else if (!serviceUuids.contains(new ParcelUuid(UUID.fromString("00000823-0000-1000-8000-00805f9b34fb")))) {
                                if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00000923-0000-1000-8000-00805f9b34fb")))) {
                                    deviceType = 33;
                                } else if (serviceUuids.contains(new ParcelUuid(UUID.fromString("00004623-0000-1000-8000-00805f9b34fb")))) {
                                    deviceType = 34;
                                } else {
                                    return;
                                }
                            }
                        } else {
                            deviceType = 3;
                        }
                    }
                }
                // A result for the view model's targetAddress queues a connect and then continues,
                // so it can still be listed below unless it is also saved.
                if (result.getDevice().getAddress().equals(bleViewModel.targetAddress)) {
                    connect(result.getDevice());
                }
                // An address already stored in the device database is connected to and kept out of
                // the scan list.
                if (AppDatabase.getInstance().deviceDao().findByAddress(result.getDevice().getAddress()) != null) {
                    connect(result.getDevice());
                    return;
                }
                BluetoothDevice device = result.getDevice();
                result.getRssi();
                // The list is rebuilt from the whole set and posted, so observers receive a new
                // ArrayList snapshot on every addition. Its order follows the HashSet, not the
                // order in which devices arrived.
                ScannedDevice scannedDevice = new ScannedDevice(device, deviceType);
                BleManager.this.scannedDevices.add(scannedDevice);
                ArrayList scanList = new ArrayList(BleManager.this.scannedDevices);
                BleManager.this.bleViewModel.getScanResults().postValue(scanList);
                BleManager.this.scannedDeviceMap.put(result.getDevice().getAddress(), scannedDevice);
            }
        };
        this.mGattCallback = new BluetoothGattCallback() {
            @Override
            @SuppressLint({"MissingPermission"})
            public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                Log.e("BleManager", "onConnectionStateChange " + newState);
                // On connect, scanning stops and this callback thread sleeps 100 ms before service
                // discovery starts.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    BleManager.this.stopScan();
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.e("BleManager", "connect name :" + gatt.getDevice().getName() + " address---" + gatt.getDevice().getAddress());
                    // The device is recorded only after the sleep, so isConnected stays false
                    // until then. The posted value is the connectedDevices map itself.
                    BleManager.this.connectedDevices.put(gatt.getDevice().getAddress(), gatt.getDevice());
                    BleManager.this.bleViewModel.getConnectedDevices().postValue(BleManager.this.connectedDevices);
                    // The discovery result arrives in onServicesDiscovered, which fills
                    // characteristicMap.
                    gatt.discoverServices();
                    BleManager.this.mConnectedDeviceCount++;
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // targetAddress must be non-null here, because equals is called on it. Once it
                    // is cleared, later scan results for this address no longer pass the target
                    // check.
                    if (BleManager.this.bleViewModel.targetAddress.equals(gatt.getDevice().getAddress())) {
                        BleManager.this.bleViewModel.targetAddress = "";
                    }
                    BleManager.this.connectedDevices.remove(gatt.getDevice().getAddress());
                    BleManager.this.bleViewModel.getConnectedDevices().postValue(BleManager.this.connectedDevices);
                    // Message 5 makes BleMessageHandler close the BluetoothGatt on the main thread
                    // and drop it from gattMap. After that, writeData and enableNotify skip this
                    // address.
                    Message message = BleManager.this.mBleMessageHandler.obtainMessage();
                    message.what = 5;
                    message.obj = gatt.getDevice().getAddress();
                    BleManager.this.mBleMessageHandler.sendMessage(message);
                    BleManager.this.mConnectedDeviceCount--;
                    BleManager.this.bleViewModel.getDisconnectedAddress().postValue(gatt.getDevice().getAddress());
                    // Only the app's current device, MyApp.deviceAddress, changes the shared
                    // connect state.
                    if (gatt.getDevice().getAddress().equals(MyApp.deviceAddress)) {
                        BleManager.this.bleViewModel.getConnectState().postValue(MyApp.STATE_DISCONNECTED);
                    }
                }
            }

            @Override
            public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                super.onReadRemoteRssi(gatt, rssi, status);
                // The status argument is not checked, so every reported value overwrites the
                // stored one.
                BleManager.this.rssiMap.put(gatt.getDevice().getAddress(), rssi);
                BleViewModel viewModel = BleManager.this.bleViewModel;
                // the RSSI live data is created on first use
                if (viewModel.rssiData == null) {
                    viewModel.rssiData = new MutableLiveData<>(new HashMap());
                }
                viewModel.rssiData.postValue(BleManager.this.rssiMap);
            }

            @Override
            @SuppressLint({"MissingPermission"})
            public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                // On failure, or without service FFF0, nothing is stored, so writeData and
                // enableNotify do nothing for this address.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // The UUIDs are 16-bit values expanded on the Bluetooth base UUID: FFF0 is the
                    // service, FFF4 notify, FFF3 write, and 2902 the client characteristic
                    // configuration descriptor.
                    UUID serviceUuid = UUID.fromString("0000FFF0-0000-1000-8000-00805f9b34fb");
                    UUID notifyUuid = UUID.fromString("0000FFF4-0000-1000-8000-00805f9b34fb");
                    UUID writeUuid = UUID.fromString("0000FFF3-0000-1000-8000-00805f9b34fb");
                    UUID configUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
                    BluetoothGattService service = gatt.getService(serviceUuid);
                    String address = gatt.getDevice().getAddress();
                    if (service == null) {
                        return;
                    }
                    BluetoothGattCharacteristic characteristic = service.getCharacteristic(notifyUuid);
                    BluetoothGattCharacteristic writeCharacteristic = service.getCharacteristic(writeUuid);
                    // Notifications go through FFF4 when the service has it; otherwise FFF3
                    // carries both notifications and writes. Enabling them takes both the
                    // descriptor write and the local setCharacteristicNotification call.
                    if (characteristic != null) {
                        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(configUuid);
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        gatt.writeDescriptor(descriptor);
                        gatt.readDescriptor(descriptor);
                        gatt.setCharacteristicNotification(characteristic, true);
                    } else {
                        BluetoothGattDescriptor descriptor = writeCharacteristic.getDescriptor(configUuid);
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        gatt.writeDescriptor(descriptor);
                        gatt.readDescriptor(descriptor);
                        gatt.setCharacteristicNotification(writeCharacteristic, true);
                    }
                    // The write characteristic is stored in both branches. If it is null,
                    // writeData and enableNotify return without acting.
                    BleManager.this.characteristicMap.put(address, writeCharacteristic);
                }
            }

            @Override
            public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                // Notification payloads are posted on the EventBus as BleEvent type 1, and read
                // results as type 2, both from the GATT callback thread.
                byte[] value = characteristic.getValue();
                EventBus.getDefault().post(new BleEvent(1, value));
            }

            @Override
            public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicRead(gatt, characteristic, status);
                byte[] value = characteristic.getValue();
                EventBus.getDefault().post(new BleEvent(2, value));
            }

            @Override
            public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                characteristic.getValue();
            }

            @Override
            public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);
            }

        };
    }

    /**
     * Creates the shared instance lazily with double-checked locking. The volatile field lets
     * other threads see the fully built object.
     */
    public static BleManager getInstance() {
        if (instance == null) {
            synchronized (BleManager.class) {
                if (instance == null) {
                    instance = new BleManager();
                }
            }
        }
        return instance;
    }

    /**
     * A request is queued to BleMessageHandler as message 3, which starts a connect task one
     * second later. A device counts as connected only after the connected callback, so each call
     * made while a connection is pending queues another request.
     */
    public final void connect(BluetoothDevice device) {
        if (isConnected(device.getAddress())) {
            return;
        }
        Message message = this.mBleMessageHandler.obtainMessage();
        message.what = 3;
        message.obj = device;
        this.mBleMessageHandler.sendMessage(message);
    }

    public final boolean isConnected(String address) {
        return this.connectedDevices.containsKey(address);
    }

    @SuppressLint({"MissingPermission"})
    public final void enableNotify(String address) {
        BluetoothGatt gattConn;
        // Acts only when both a BluetoothGatt and a characteristic are stored for the address;
        // otherwise it returns silently.
        if (this.gattMap.containsKey(address) && this.characteristicMap.containsKey(address) && (gattConn = (BluetoothGatt) this.gattMap.get(address)) != null) {
            BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) this.characteristicMap.get(address);
            if (gattConn == null || characteristic == null) {
                return;
            }
            // The GattOperation, built with argument 2, runs 100 ms later on the main-looper
            // handler.
            mBleMessageHandler.postDelayed(new GattOperation(gattConn, characteristic, 2),100);
        }
    }

    /**
     * Scans only when PermissionChecker reports granted permissions and Bluetooth switched on.
     * Otherwise nothing happens and the previous list stays as it was.
     */
    public final void startScanWithPermission(Activity activity) {
        PermissionChecker permissionChecker = new PermissionChecker(activity);
        if (permissionChecker.hasPermissions() && permissionChecker.isBluetoothEnabled()) {
            // The set is emptied and an empty snapshot is posted before scanning, so observers
            // drop the devices from the previous scan.
            this.scannedDevices.clear();
            ArrayList scanList = new ArrayList(this.scannedDevices);
            this.bleViewModel.getScanResults().postValue(scanList);
            startScan();
        }
    }

    @SuppressLint({"MissingPermission"})
    public final void writeData(String address, byte[] data) {
        BluetoothGatt gattConn;
        // Follows the same lookup rule as enableNotify. The data goes to the stored FFF3
        // characteristic, and the boolean returned by writeCharacteristic is not used.
        if (this.gattMap.containsKey(address) && this.characteristicMap.containsKey(address) && (gattConn = (BluetoothGatt) this.gattMap.get(address)) != null) {
            BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) this.characteristicMap.get(address);
            if (gattConn == null || characteristic == null) {
                return;
            }
            characteristic.setValue(data);
            gattConn.writeCharacteristic(characteristic);
        }
    }

    @SuppressLint({"MissingPermission"})
    public final void startScan() {
        // A scan starts only when the scanning value is exactly FALSE, so a null value, before
        // anything has been posted, blocks it. postValue updates that value later, on the main
        // thread.
        if (Boolean.FALSE.equals(this.bleViewModel.getScanning().getValue())) {
            this.bleViewModel.getScanning().postValue(Boolean.TRUE);
            if (this.bluetoothLeScanner == null) {
                this.bluetoothLeScanner = this.bluetoothAdapter.getBluetoothLeScanner();
            }
            this.bluetoothLeScanner.startScan(this.scanFilters, this.scanSettings, this.mScanCallback);
            // The worker handler calls stopScan after 30 seconds. stopScan checks the scanning
            // flag, so if the scan was already stopped, the call does nothing.
            this.mHandlerWork.postDelayed(() -> stopScan(),30000);
        }
    }

    @SuppressLint({"MissingPermission"})
    public final void stopScan() {
        // Stops only when the scanning value is TRUE, fetching the scanner again if it is still
        // null.
        if (Boolean.TRUE.equals(this.bleViewModel.getScanning().getValue())) {
            if (this.bluetoothLeScanner == null) {
                this.bluetoothLeScanner = this.bluetoothAdapter.getBluetoothLeScanner();
            }
            this.bluetoothLeScanner.stopScan(this.mScanCallback);
            this.bleViewModel.getScanning().postValue(Boolean.FALSE);
        }
    }

}
