package app.ui.fragment;

import com.tordadex.impressionslit.MyApp;
import ble.BleManager;
import ble.CommandBuilder;

import java.util.Objects;

/**
 * Shared runnables. SYNC_CONNECT (mode 0) writes a fixed five-byte command through writeData;
 * any other mode enables notifications for the current device address.
 */
public final class SyncTask implements Runnable {
    public static final SyncTask SYNC_CONNECT = new SyncTask(0);
    public static final SyncTask SYNC_UPDATE = new SyncTask(1);

    public final int mode;

    public SyncTask(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                CommandBuilder builder = CommandBuilder.getInstance();
                Objects.requireNonNull(builder);
                // These five bytes are fixed, so nothing sent here depends on the current clock.
                byte[] command = new byte[]{(byte) 188, 12, 1, 1, 85};
                BleManager.getInstance().writeData(MyApp.deviceAddress, command);
                break;
            default:
                BleManager.getInstance().enableNotify(MyApp.deviceAddress);

        }
    }
}
