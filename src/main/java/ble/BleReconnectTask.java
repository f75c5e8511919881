/*
 * A Runnable whose type 0 does nothing and whose any other type calls enableNotify for
 * MyApp.deviceAddress. NOOP and RECONNECT are shared instances of the two kinds.
 */
package ble;

import com.tordadex.impressionslit.MyApp;

public final class BleReconnectTask implements Runnable {
    public static final BleReconnectTask NOOP = new BleReconnectTask(0);
    public static final BleReconnectTask RECONNECT = new BleReconnectTask(1);
    public final int type;

    public BleReconnectTask(int type) {
        this.type = type;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                break;
            default:
                BleManager.getInstance().enableNotify(MyApp.deviceAddress);
                break;
        }
    }

}
