/*
 * Carries out BleManager's connection requests on the looper it is given, which init sets to the
 * main looper. Message 3 carries a BluetoothDevice and posts a ConnectDeviceTask one second later.
 * Messages 4 and 5 carry an address and look it up in the shared gattMap.
 */
package ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class BleMessageHandler extends Handler {

    public final BleManager bleManager;
    public BleMessageHandler(BleManager bleManager, Looper looper) {
        super(looper);
        this.bleManager = bleManager;
    }

    @SuppressLint("MissingPermission")
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        int i = msg.what;
        if (i != 3) {
            if (i != 4) {
                if (i == 5) {
                    String address = (String) msg.obj;
                    if (bleManager.gattMap.containsKey(address)) {
                        BluetoothGatt gatt = (BluetoothGatt) bleManager.gattMap.get(address);
                        if (gatt != null) {
                            gatt.close();
                        }
                        bleManager.gattMap.remove(address);
                        return;
                    }
                    return;
                }
                return;
            }
            // Message 4 disconnects the stored BluetoothGatt but keeps it in gattMap. Message 5,
            // sent from the disconnected callback, closes it and removes the entry. Unknown
            // addresses and other codes are ignored.
            String address = (String) msg.obj;
            if (bleManager.gattMap.containsKey(address)) {
                BluetoothGatt gatt = (BluetoothGatt) bleManager.gattMap.get(address);
                if (gatt != null) {
                    gatt.disconnect();
                    return;
                }
                return;
            }
            return;
        }
        BluetoothDevice device = (BluetoothDevice) msg.obj;
        postDelayed(new task.ConnectDeviceTask(this, device,1), 1000);
    }
}
