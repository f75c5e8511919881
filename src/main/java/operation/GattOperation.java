/*
 * Wraps one characteristic read as a Runnable so it can be queued and run later. kind is stored,
 * but run never reads it.
 */
package operation;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Reads the characteristic, so the answer arrives in onCharacteristicRead (BleEvent type 2).
 * kind 2 is the only kind used.
 */
public final class GattOperation implements Runnable {
    public final BluetoothGatt gatt;
    public final BluetoothGattCharacteristic characteristic;
    public final int kind;

    public GattOperation(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int kind) {
        this.gatt = gatt;
        this.characteristic = characteristic;
        this.kind = kind;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void run() {
        // readCharacteristic returns false when the read cannot start, for example while another
        // GATT operation is pending. The result is dropped here, and no BleEvent follows then.
        gatt.readCharacteristic(characteristic);
    }
}
