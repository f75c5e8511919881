/*
 * Wraps one activity for permission and Bluetooth checks. The is- and has- methods only query.
 * checkBluetooth and checkPermissions fire a system request when the answer is no, and return
 * false at once. The user's answer comes back later to the activity's result callbacks, keyed by
 * the two request codes. So false means asked and pending, not refused.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks the runtime permissions and the Bluetooth state for an activity. checkBluetooth and
 * checkPermissions also ask the user when the answer is no.
 */
public class PermissionChecker {
    /**
     * Request codes matched in the activity's onActivityResult and onRequestPermissionsResult.
     * They only need to differ from each other and from its other codes.
     */
    public static final int REQUEST_ENABLE_BT = 1;
    public static final int REQUEST_PERMISSIONS = 2;
    public final Activity activity;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Scan and connect from API 31 on, fine location before. */
    public String[] blePermissions() {
        // From Android 12 (API 31), scanning and connecting are separate runtime permissions;
        // before that, BLE scanning needs fine location.
        if (Build.VERSION.SDK_INT >= 31) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    public boolean hasPermissions() {
        // Every permission must be granted; the first missing one ends the loop with false.
        for (String permission : blePermissions()) {
            if (!isGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth, and that counts as off.
        return adapter != null && adapter.isEnabled();
    }

    /** true when Bluetooth is on; otherwise asks the user to turn it on and returns false. */
    @SuppressWarnings("MissingPermission")
    public boolean checkBluetooth() {
        if (isBluetoothEnabled()) {
            return true;
        }
        // The system dialog answers later through onActivityResult with REQUEST_ENABLE_BT; callers
        // retry after it.
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        return false;
    }

    /** true when the BLE permissions are granted; otherwise requests them and returns false. */
    public boolean checkPermissions() {
        if (hasPermissions()) {
            return true;
        }
        // Requests all of them again, including those already granted; the result arrives in
        // onRequestPermissionsResult with REQUEST_PERMISSIONS.
        ActivityCompat.requestPermissions(activity, blePermissions(), REQUEST_PERMISSIONS);
        return false;
    }
}
