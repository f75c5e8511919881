/*
 * Click handler for DeviceActivity. Type 0 starts a BLE scan and shows the scan dialog. Any other
 * type confirms deleting the selected device: it tells the BLE handler, removes the database row
 * and reloads the list.
 */
package app.ui.listener;

import android.os.Message;
import android.view.View;

import ble.BleManager;

import com.tordadex.impressionslit.ui.activity.DeviceActivity;

public final class DeviceActionClickListener implements View.OnClickListener {
    public final DeviceActivity activity;
    public final int type;

    public DeviceActionClickListener(DeviceActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                DeviceActivity activity = this.activity;
                // Both checks must pass. Because of short-circuiting, permissions are checked only
                // when the Bluetooth check succeeds, and on any failure nothing else happens.
                if (activity.bleChecker.checkBluetooth() && activity.bleChecker.checkPermissions()) {
                    BleManager.getInstance().startScanWithPermission(activity);
                    activity.scanDialog.show();
                }
                return;
            }
            default: {
                DeviceActivity activity = this.activity;
                activity.deleteDialog.dismiss();
                // The target address is cleared before the handler is told about the removed
                // device.
                BleManager.getInstance().bleViewModel.targetAddress = "";
                // Hand the removed device's address to the BLE handler
                BleManager manager = BleManager.getInstance();
                String address = activity.selectedDevice.address;
                Message message = manager.mBleMessageHandler.obtainMessage();
                // obtainMessage binds the message to mBleMessageHandler. It goes out with code 4
                // and the device address in obj.
                message.what = 4;
                message.obj = address;
                manager.mBleMessageHandler.sendMessage(message);
                //Remove the device from the database
                activity.database.deviceDao().delete(activity.selectedDevice);
                //Refresh display
                activity.devices = activity.database.deviceDao().getAll();
                // The list is reloaded from the database after the delete, so the adapter no
                // longer shows the removed device.
                activity.listAdapter.setDevices(activity.devices);
            }
        }
    }
}
