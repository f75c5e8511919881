/*
 * Drives ControlActivity1's four-page control screen. A bottom-bar selection moves the view pager,
 * retitles the screen and posts whether controls are enabled to the shared app view model. As an
 * Observer it watches connection-state strings and closes the activity on disconnect.
 */
package app.ui.listener;

import android.view.MenuItem;

import androidx.lifecycle.Observer;

import ble.BleManager;
import com.google.android.material.navigation.NavigationBarView;

import com.tordadex.impressionslit.MyApp;
import com.tordadex.impressionslit.R;
import com.tordadex.impressionslit.ui.activity.ControlActivity1;

import java.util.Objects;

public final class BottomNavListener implements NavigationBarView.OnItemSelectedListener, Observer {
    public final ControlActivity1 activity;

    public BottomNavListener(ControlActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        ControlActivity1 activity = this.activity;
        // The hint is cleared before any id check, so it is also cleared for an item that matches
        // no branch.
        activity.binding.hintText.setText("");
        // The items map to pages in order: color 0, mode 1, music 2, mic 3. Only music posts false
        // to controlEnabled and then asks for audio permission. postValue delivers the value to
        // observers later, on the main thread.
        if (item.getItemId() == R.id.color) {
            activity.binding.viewPager.setCurrentItem(0);
            activity.binding.titleText.setText(activity.getResources().getString(R.string.bottom_color));
            MyApp.getInstance().appViewModel.getControlEnabled().postValue(true);
        } else if (item.getItemId() == R.id.mode) {
            activity.binding.viewPager.setCurrentItem(1);
            activity.binding.titleText.setText(activity.getResources().getString(R.string.bottom_mode));
            MyApp.getInstance().appViewModel.getControlEnabled().postValue(true);
        } else if (item.getItemId() == R.id.music) {
            activity.binding.viewPager.setCurrentItem(2);
            activity.binding.titleText.setText(activity.getResources().getString(R.string.bottom_music));
            MyApp.getInstance().appViewModel.getControlEnabled().postValue(false);
            activity.requestAudioPermission();
        } else if (item.getItemId() == R.id.mic) {
            activity.binding.viewPager.setCurrentItem(3);
            activity.binding.titleText.setText(activity.getResources().getString(R.string.bottom_mic));
            MyApp.getInstance().appViewModel.getControlEnabled().postValue(true);
        }
        // Returning true for every item makes the bar show it as selected, even when the id
        // matched none of the branches.
        return true;
    }

    @Override
    public final void onChanged(Object o) {
        ControlActivity1 activity = this.activity;
        // The observed value must be a String. Any other type throws ClassCastException, and null
        // fails at the equals call below.
        String name = (String) o;
        Objects.requireNonNull(activity);
        if (name.equals(MyApp.STATE_DISCONNECTED)) {
            activity.finish();
            // After finishing, the shared connect state is reset to an empty string through
            // postValue.
            BleManager.getInstance().bleViewModel.getConnectState().postValue("");
        }
    }
}
