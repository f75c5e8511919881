/*
 * Confirm-button handler for the level and point-count dialogs of two control activities. Types 0
 * and 2 send a level read from a WheelPicker. Type 1 and every other type send a point count read
 * from an EditText. The first pair uses ControlActivity1 and the second ControlActivity2, each
 * with the same logic.
 */
package app.ui.listener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import base.BaseActivity;
import ble.CommandBuilder;

import com.tordadex.impressionslit.R;
import com.tordadex.impressionslit.ui.activity.ControlActivity1;
import com.tordadex.impressionslit.ui.activity.ControlActivity2;
import com.itheima.wheelpicker.WheelPicker;

import java.util.Objects;

public final class PointInputClickListener implements View.OnClickListener {
    public final int type;
    public final BaseActivity activity;
    /**
     * Must be a WheelPicker for types 0 and 2 and an EditText for the others, or the casts in
     * onClick throw ClassCastException.
     */
    public final View input;
    public final AlertDialog dialog;

    public PointInputClickListener(BaseActivity activity, View input, AlertDialog dialog, int type) {
        this.type = type;
        this.activity = activity;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                ControlActivity1 activity = (ControlActivity1) this.activity;
                WheelPicker input = (WheelPicker) this.input;
                Dialog dialog = this.dialog;
                Objects.requireNonNull(activity);
                // Wheel positions start at 0, so the first item sends level 1 and the fifth sends
                // level 5.
                CommandBuilder.getInstance().sendLevel(activity.device, input.getCurrentItemPosition() + 1);
                dialog.dismiss();
                return;
            }
            case 1: {
                ControlActivity1 activity = (ControlActivity1) this.activity;
                EditText input = (EditText) this.input;
                Dialog dialog = this.dialog;
                Objects.requireNonNull(activity);
                int point;
                try {
                    // A number outside the int range also throws NumberFormatException, so it ends
                    // up as -1 too.
                    point = Integer.parseInt(input.getText().toString());
                } catch (NumberFormatException e) {
                    // Empty or non-numeric input counts as out of range
                    point = -1;
                }
                // Accepted counts run from 8 to 300 inclusive. For example, "7" or "abc" (read as
                // -1) shows the toast and leaves the dialog open, while "300" is sent.
                if (point < 8 || point > 300) {
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.input_true_point,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is closed before the command goes out, and only for a valid
                    // count.
                    dialog.dismiss();
                    CommandBuilder.getInstance().sendPointCount(activity.device, point);
                }
                return;
            }
            case 2: {
                ControlActivity2 activity = (ControlActivity2) this.activity;
                WheelPicker input = (WheelPicker) this.input;
                Dialog dialog = this.dialog;
                Objects.requireNonNull(activity);
                // Same as type 0, but uses ControlActivity2's device.
                CommandBuilder.getInstance().sendLevel(activity.device, input.getCurrentItemPosition() + 1);
                dialog.dismiss();
                return;
            }
            default: {
                ControlActivity2 activity = (ControlActivity2) this.activity;
                EditText input = (EditText) this.input;
                Dialog dialog = this.dialog;
                Objects.requireNonNull(activity);
                int point;
                try {
                    point = Integer.parseInt(input.getText().toString());
                } catch (NumberFormatException e) {
                    // Empty or non-numeric input counts as out of range
                    point = -1;
                }
                // Same 8 to 300 check as type 1, and an invalid entry keeps the dialog open for
                // correction.
                if (point < 8 || point > 300) {
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.input_true_point,
                            Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    CommandBuilder.getInstance().sendPointCount(activity.device, point);
                }
            }
        }
    }
}
