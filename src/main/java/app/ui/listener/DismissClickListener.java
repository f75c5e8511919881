/*
 * Closes the dialog it was built with when clicked. Type 0, 1, 2 and every other value all perform
 * the same dismiss.
 */
package app.ui.listener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final int type;
    public final AlertDialog dialog;

    /**
     * The type is stored but does not change the outcome, because every branch of onClick only
     * dismisses the dialog.
     */
    public DismissClickListener(AlertDialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                Dialog dialog = this.dialog;
                dialog.dismiss();
                return;
            }
            case 1: {
                Dialog dialog = this.dialog;
                dialog.dismiss();
                return;
            }
            case 2: {
                Dialog dialog = this.dialog;
                dialog.dismiss();
                return;
            }
            default: {
                Dialog dialog = this.dialog;
                dialog.dismiss();
                return;
            }
        }
    }
}
