package ble;

import app.ui.fragment.TimerFragment;

import com.tordadex.impressionslit.MyApp;

/**
 * Type 0 does nothing. Any other type re-enables notifications for MyApp.deviceAddress.
 */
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
                int var = BleWorkHandler.WHAT_NONE;
                break;
            default:
                int zero = TimerFragment.ZERO;
                BleManager.getInstance().enableNotify(MyApp.deviceAddress);
                break;
        }
    }

}
