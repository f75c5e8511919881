/*
 * Observes scan results for DeviceActivity. Kind 0 receives a Map keyed by device address, stores
 * each newly scanned, unknown device, closes the scan dialog and reloads the device list. Any
 * other kind only redraws deviceAdapter.
 */
package app.ui.listener;

import androidx.lifecycle.Observer;

import ble.BleManager;
import entity.Device;
import model.ScannedDevice;

import com.tordadex.impressionslit.data.AppDatabase;
import com.tordadex.impressionslit.ui.activity.DeviceActivity;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class DeviceDataObserver implements Observer {
    public final DeviceActivity activity;
    public final int kind;

    public DeviceDataObserver(DeviceActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object t) {
        switch (kind) {
            case 0: {
                DeviceActivity activity = this.activity;
                // Raw cast: the observed value must be a Map, and each key is read as an address
                // String.
                Map data = (Map) t;
                Objects.requireNonNull(activity);
                // Only keys with no stored device are handled. A key missing from scannedDeviceMap
                // inserts nothing but still closes the scan dialog.
                for (Map.Entry entry : (Set<Map.Entry>) data.entrySet()) {
                    if (AppDatabase.getInstance().deviceDao().findByAddress((String) entry.getKey()) == null) {
                        // Details such as name and type come from the scanner's own map, looked up
                        // by the same key.
                        if (BleManager.getInstance().scannedDeviceMap.containsKey(entry.getKey())) {
                            ScannedDevice scannedDevice = (ScannedDevice) BleManager.getInstance().scannedDeviceMap.get(entry.getKey());
                            Device device = new Device(scannedDevice.device.getName(), scannedDevice.device.getAddress(),
                                    scannedDevice.type, true);
                            AppDatabase database = AppDatabase.getInstance();
                            // This second lookup uses the address read from the scanned device, so
                            // it is the check that directly guards the insert.
                            if (database.deviceDao().findByAddress(device.address) == null) {
                                database.deviceDao().insert(device);
                            }
                        }
                        // Dismissing only when the dialog is showing means repeated unknown keys
                        // in one update close it once.
                        if (activity.scanDialog.isShowing()) {
                            //Close the scan dialog
                            activity.scanDialog.dismiss();
                        }
                    }
                }
                //Refresh display
                activity.devices = activity.database.deviceDao().getAll();
                // The full list is reloaded even when nothing was inserted, so the adapter always
                // reflects the database after an update.
                activity.listAdapter.setDevices(activity.devices);
                return;
            }
            default: {
                DeviceActivity activity = this.activity;
                // Any other kind casts the value to String, throwing ClassCastException otherwise,
                // and then redraws the adapter.
                String name = (String) t;
                activity.deviceAdapter.notifyDataSetChanged();
            }
        }
    }
}
