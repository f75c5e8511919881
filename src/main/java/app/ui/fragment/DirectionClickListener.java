/*
 * Shared click listener that has CommandBuilder set direction 1 on the device at
 * MyApp.deviceAddress each time it is clicked.
 */
package app.ui.fragment;

import android.view.View;

import ble.CommandBuilder;
import com.tordadex.impressionslit.MyApp;

public final class DirectionClickListener implements View.OnClickListener {

    public static final DirectionClickListener INSTANCE = new DirectionClickListener();

    @Override
    public final void onClick(View view) {
        CommandBuilder.getInstance().setDirection(MyApp.deviceAddress, 1);
    }
}
