/*
 * Holds the fragment_mode views: direction radio buttons, brightness and speed bars with their
 * labels, a direction switch, a tab strip and a wheel picker. inflate builds the root from the
 * layout and attaches it only on request, and the private constructor looks every child up once.
 * Callers read the public fields afterwards and never search the tree again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.itheima.wheelpicker.WheelPicker;
import com.tordadex.impressionslit.R;

/**
 * Views of fragment_mode (ModeFragment).
 */
public final class ModeBinding implements ViewBinding {
    public final RelativeLayout rootView;
    public final RadioButton rbModePositive;
    public final RadioButton rbModeReverse;
    public final SeekBar sbBri;
    public final SeekBar sbSpeed;
    public final SwitchCompat swDirect;
    public final TabLayout tabMode;
    public final TextView tvBri;
    public final TextView tvDir;
    public final TextView tvSpeed;
    public final WheelPicker wpMode;

    private ModeBinding(RelativeLayout rootView) {
        this.rootView = rootView;
        // Each lookup searches the whole tree under the root. A missing id leaves its field null,
        // which shows up only later as a NullPointerException at first use.
        this.rbModePositive = rootView.findViewById(R.id.rb_mode_positive);
        this.rbModeReverse = rootView.findViewById(R.id.rb_mode_reverse);
        this.sbBri = rootView.findViewById(R.id.sb_bri);
        this.sbSpeed = rootView.findViewById(R.id.sb_speed);
        this.swDirect = rootView.findViewById(R.id.sw_direct);
        this.tabMode = rootView.findViewById(R.id.tab_mode);
        this.tvBri = rootView.findViewById(R.id.tv_bri);
        this.tvDir = rootView.findViewById(R.id.tv_dir);
        this.tvSpeed = rootView.findViewById(R.id.tv_speed);
        this.wpMode = rootView.findViewById(R.id.wp_mode);
    }

    /**
     * Inflates fragment_mode into parent (attached when attachToParent) and looks its views up.
     */
    public static ModeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the returned view is the layout's own root and not the
        // parent.
        View root = inflater.inflate(R.layout.fragment_mode, parent, false);
        if (attachToParent) {
            // The parent must be non-null when attachToParent is true, or this call throws.
            parent.addView(root);
        }
        // The layout's root element has to be a RelativeLayout for this cast to succeed.
        return new ModeBinding((RelativeLayout) root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
