/*
 * Looks up the control screen's views by id once, right after inflating activity_control, and
 * keeps them in final fields so callers avoid repeated lookups. The constructor is private, so
 * inflate is the only way to create one. getRoot returns the inflated tree.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tordadex.impressionslit.R;

/**
 * Binding of activity_control: top bar, the pager of the four pages, the container the setting pages show in,
 * and the bottom bar.
 */
public final class ActivityControlBinding implements ViewBinding {
    public final View rootView;
    public final TextView titleText;
    public final TextView hintText;
    public final SwitchCompat swControl;
    public final Button btSetting;
    public final Button btLevel;
    public final Button btPoint;
    public final ViewPager2 viewPager;
    public final FrameLayout settingContainer;
    public final BottomNavigationView bottomNav;

    private ActivityControlBinding(View rootView) {
        this.rootView = rootView;
        // Each field is null if the layout has no view with that id; no field changes after
        // construction.
        titleText = rootView.findViewById(R.id.title_text);
        hintText = rootView.findViewById(R.id.hint_text);
        swControl = rootView.findViewById(R.id.sw_control);
        btSetting = rootView.findViewById(R.id.bt_setting);
        btLevel = rootView.findViewById(R.id.bt_level);
        btPoint = rootView.findViewById(R.id.bt_point);
        viewPager = rootView.findViewById(R.id.view_pager);
        settingContainer = rootView.findViewById(R.id.setting_container);
        bottomNav = rootView.findViewById(R.id.bottom_nav);
    }

    public static ActivityControlBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached; the caller attaches it, as PdfActivity does
        // with its binding, by passing getRoot to setContentView.
        return new ActivityControlBinding(inflater.inflate(R.layout.activity_control, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
