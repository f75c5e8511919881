/*
 * Click handler for four settings rows, chosen by a fixed mode. Modes 0, 1 and 2 forward pages 5,
 * 7 and 9 to the fragment's dispatchCommand, and any other mode starts PdfActivity with type 1.
 */
package app.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.tordadex.impressionslit.ui.activity.PdfActivity;

import java.util.Objects;

public final class SettingClickListener implements View.OnClickListener {
    public final int mode;
    public final SettingFragment fragment;

    public SettingClickListener(SettingFragment settingPage, int mode) {
        this.mode = mode;
        this.fragment = settingPage;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                SettingFragment settingPage = this.fragment;
                settingPage.dispatchCommand(5);
                return;
            case 1:
                SettingFragment settingPage2 = this.fragment;
                settingPage2.dispatchCommand(7);
                return;
            case 2:
                SettingFragment settingPage3 = this.fragment;
                settingPage3.dispatchCommand(9);
                return;
            default:
                SettingFragment settingPage4 = this.fragment;
                Objects.requireNonNull(settingPage4);
                // This starts the same PdfActivity as SettingActionListener's default branch, told
                // apart only by the type extra: 1 here, 2 there. requireActivity throws
                // IllegalStateException if the fragment is detached.
                Intent intent = new Intent(settingPage4.requireActivity(), PdfActivity.class);
                intent.putExtra("type", 1);
                settingPage4.startActivity(intent);
                return;
        }
    }
}
