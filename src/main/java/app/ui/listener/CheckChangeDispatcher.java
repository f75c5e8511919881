/*
 * Forwards a compound button's checked change according to kind. Kind 0 sends the option state for
 * a ControlActivity2's device, using 1 when checked and 0 when unchecked.
 */
package app.ui.listener;

import android.widget.CompoundButton;

import ble.CommandBuilder;

import com.tordadex.impressionslit.ui.activity.ControlActivity2;
import com.google.android.material.chip.Chip;

import java.util.Objects;

public final class CheckChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
    public final Object target;
    public final int kind;

    public CheckChangeDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean on) {
        switch (kind) {
            case 0: {
                // Kind 0 requires target to be a ControlActivity2, or the cast throws
                // ClassCastException.
                ControlActivity2 activity = (ControlActivity2) target;
                Objects.requireNonNull(activity);
                CommandBuilder.getInstance().sendOptionState(activity.device, on ? 1 : 0);
                return;
            }
            default: {
                // Any other kind expects a Chip target and throws ClassCastException otherwise.
                Chip chip = (Chip) target;
            }
        }
    }
}
