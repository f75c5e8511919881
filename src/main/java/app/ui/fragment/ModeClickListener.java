/*
 * Click listeners that send a direction command through CommandBuilder for MyApp.deviceAddress;
 * the static block builds two shared instances, with types 0 and 1.
 */
package app.ui.fragment;

import android.view.View;

import ble.CommandBuilder;
import com.tordadex.impressionslit.MyApp;

public final class ModeClickListener implements View.OnClickListener {

    public static final ModeClickListener MODE;

    public static final ModeClickListener RGB_MODE;

    public final int type;

    static {
        MODE = new ModeClickListener(0);
        RGB_MODE = new ModeClickListener(1);
    }

    public ModeClickListener(int i) {
        this.type = i;
    }

    @Override
    public final void onClick(View view) {
        // The type 0 case and every other type both send direction 0.
        switch (this.type) {
            case 0:
                CommandBuilder.getInstance().setDirection(MyApp.deviceAddress, 0);
                return;
            default:
                CommandBuilder.getInstance().setDirection(MyApp.deviceAddress, 0);
                return;
        }
    }
}
