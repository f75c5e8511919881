/*
 * Click handler shared by four settings rows, where a fixed mode picks the action. Modes 0 and 1
 * ask the fragment to show a page in the host activity, mode 2 opens a web address in whichever
 * app handles ACTION_VIEW, and any other mode starts PdfActivity with type 2.
 */
package app.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tordadex.impressionslit.MyApp;
import com.tordadex.impressionslit.ui.activity.PdfActivity;

import java.util.Objects;

public final class SettingActionListener implements View.OnClickListener {
    public final int mode;
    public final SettingFragment fragment;

    public SettingActionListener(SettingFragment settingPage, int mode) {
        this.mode = mode;
        this.fragment = settingPage;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                SettingFragment settingPage = this.fragment;
                settingPage.dispatchCommand(6);
                return;
            case 1:
                SettingFragment settingPage2 = this.fragment;
                Objects.requireNonNull(settingPage2);
                // The flag is read at click time: page 6 under ControlActivity2, page 8 under
                // ControlActivity1.
                settingPage2.dispatchCommand(MyApp.getInstance().useControlActivity2 ? 6 : 8);
                return;
            case 2:
                SettingFragment settingPage3 = this.fragment;
                Objects.requireNonNull(settingPage3);
                Intent intent = new Intent();
                intent.setData(Uri.parse("https://vendor.example/"));
                intent.setAction(Intent.ACTION_VIEW);
                // If no installed app can view the link, startActivity throws
                // ActivityNotFoundException, and nothing here catches it.
                settingPage3.startActivity(intent);
                return;
            default:
                SettingFragment settingPage4 = this.fragment;
                Objects.requireNonNull(settingPage4);
                // requireActivity throws IllegalStateException when the fragment is no longer
                // attached to an activity.
                Intent intent2 = new Intent(settingPage4.requireActivity(), PdfActivity.class);
                intent2.putExtra("type", 2);
                settingPage4.startActivity(intent2);
                return;
        }
    }
}
