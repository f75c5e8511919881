/*
 * Click handler for DeviceActivity. Type 0 opens PdfActivity with the extra "type" set to 2. Any
 * other type closes the delete dialog and gives the adapter back the current in-memory list,
 * touching nothing in the database.
 */
package app.ui.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tordadex.impressionslit.ui.activity.DeviceActivity;
import com.tordadex.impressionslit.ui.activity.PdfActivity;

import java.util.Objects;

public final class DeviceClickListener implements View.OnClickListener {
    public final DeviceActivity activity;
    public final int type;

    public DeviceClickListener(DeviceActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                Context context = this.activity;
                // Throws NullPointerException before an Intent is built if no activity was given.
                Objects.requireNonNull(context);
                Intent intent = new Intent(context, PdfActivity.class);
                intent.putExtra("type",2);
                context.startActivity(intent);
                return;
            }
            default: {
                DeviceActivity activity = this.activity;
                activity.deleteDialog.dismiss();
                // The same devices list is passed back unchanged, which redraws the rows without
                // removing anything.
                activity.listAdapter.setDevices(activity.devices);
            }
        }
    }
}
