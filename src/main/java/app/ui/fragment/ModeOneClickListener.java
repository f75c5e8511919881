/*
 * Click listener that sends direction 1 to the device at MyApp.deviceAddress through
 * CommandBuilder on every click.
 */
package app.ui.fragment;

import android.view.View;

import ble.CommandBuilder;
import com.tordadex.impressionslit.MyApp;

public final class ModeOneClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        CommandBuilder.getInstance().setDirection(MyApp.deviceAddress, 1);
    }
}
