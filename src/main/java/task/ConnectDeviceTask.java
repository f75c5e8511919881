/*
 * A Runnable that reaches BleManager through the handler's bleManager field. It uses that
 * manager's gattMap, activity and mGattCallback. kind is stored, but run never reads it.
 */
package task;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

import ble.BleManager;
import ble.BleMessageHandler;

/**
 * Opens a GATT client to the device with BleManager's callback and keeps it in gattMap under the
 * device address, unless it already holds one there. kind 1 is the only kind used.
 */
public final class ConnectDeviceTask implements Runnable {
    public final BleMessageHandler handler;
    public final BluetoothDevice device;
    public final int kind;

    public ConnectDeviceTask(BleMessageHandler handler, BluetoothDevice device, int kind) {
        this.handler = handler;
        this.device = device;
        this.kind = kind;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void run() {
        // The manager is read on each run, not kept in a field of this task.
        BleManager bleManager = handler.bleManager;
        // one client per address: advertisements seen while a connect waits queue more tasks
        if (bleManager.gattMap.containsKey(device.getAddress())) {
            return;
        }
        // autoConnect false makes one direct connection attempt. The BluetoothGatt goes into the
        // map at once, before the callback reports it connected, so later tasks for this address
        // skip it while the connection is pending.
        bleManager.gattMap.put(device.getAddress(), device.connectGatt(bleManager.activity, false, bleManager.mGattCallback));
    }
}
