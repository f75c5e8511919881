/*
 * Pairs a BluetoothDevice with its type. equals and hashCode both look only at the address, which
 * keeps the hash contract.
 */
package model;

import android.bluetooth.BluetoothDevice;

/**
 * A scan entry: the device and the type BleManager gave it. Equal by address, so repeated
 * results of one device stay one entry in BleManager's set.
 */
public class ScannedDevice {
    public final BluetoothDevice device;
    public final int type;

    public ScannedDevice(BluetoothDevice device, int type) {
        this.device = device;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        // type is ignored: a later result for the same address with another type counts as a
        // duplicate, and a set keeps the first one added.
        return o instanceof ScannedDevice && ((ScannedDevice) o).device.getAddress().equals(device.getAddress());
    }

    @Override
    public int hashCode() {
        return device.getAddress().hashCode();
    }
}
