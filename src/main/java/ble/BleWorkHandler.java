/*
 * Handles scan messages on BleManager's worker thread. WHAT_SCAN starts a scan and posts the no-op
 * task 30 seconds later, and WHAT_STOP_SCAN stops the scan.
 */
package ble;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class BleWorkHandler extends Handler {
    public static final int WHAT_SCAN = 1;
    public static final int WHAT_STOP_SCAN = 2;
    public static final int WHAT_NONE = 0x0;
    public final BleManager bleManager;

    public BleWorkHandler(BleManager bleManager, Looper looper) {
        super(looper);
        this.bleManager = bleManager;
    }

    @SuppressLint("MissingPermission")
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case WHAT_SCAN:
                bleManager.startScan();
                postDelayed(BleReconnectTask.NOOP, 30000);
                break;
            case WHAT_STOP_SCAN:
                bleManager.stopScan();
                // The sleep blocks this worker thread for 100 ms, which delays any queued message,
                // including the automatic stop posted by startScan.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
