/*
 * Sends the switch state to ControlActivity1's device whenever the switch toggles, using 1 for
 * checked and 0 for unchecked.
 */
package app.ui.listener;

import android.widget.CompoundButton;

import ble.CommandBuilder;

import com.tordadex.impressionslit.ui.activity.ControlActivity1;

import java.util.Objects;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ControlActivity1 activity;

    public SwitchCheckListener(ControlActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean check) {
        ControlActivity1 activity = this.activity;
        // Throws NullPointerException before any command is sent if the listener was built without
        // an activity.
        Objects.requireNonNull(activity);
        CommandBuilder.getInstance().sendSwitchState(activity.device, check ? 1 : 0);
    }
}
