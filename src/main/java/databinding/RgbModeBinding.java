/*
 * Carries the fragment_mode2 views, the same set ModeBinding finds except the tab strip. Unlike
 * ModeBinding, nothing is inflated or looked up here: the caller finds each view and passes it in.
 * getRoot returns the RelativeLayout root as a plain View.
 */
package databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.itheima.wheelpicker.WheelPicker;

/**
 * Views of fragment_mode2 (RgbModeFragment).
 */
public final class RgbModeBinding implements ViewBinding {
    public final RelativeLayout rootView;
    public final RadioButton rbModePositive;
    public final RadioButton rbModeReverse;
    public final SeekBar sbBri;
    public final SeekBar sbSpeed;
    public final SwitchCompat swDirect;
    public final TextView tvBri;
    public final TextView tvDir;
    public final TextView tvSpeed;
    public final WheelPicker wpMode;

    /**
     * Two SeekBars, two RadioButtons and three TextViews sit side by side, so an argument in the
     * wrong slot still compiles; keep the call in this exact order.
     */
    public RgbModeBinding(RelativeLayout rootView, RadioButton rbModePositive, RadioButton rbModeReverse,
                          SeekBar sbBri, SeekBar sbSpeed, SwitchCompat swDirect, TextView tvBri, TextView tvDir,
                          TextView tvSpeed, WheelPicker wpMode) {
        this.rootView = rootView;
        this.rbModePositive = rbModePositive;
        this.rbModeReverse = rbModeReverse;
        this.sbBri = sbBri;
        this.sbSpeed = sbSpeed;
        this.swDirect = swDirect;
        this.tvBri = tvBri;
        this.tvDir = tvDir;
        this.tvSpeed = tvSpeed;
        this.wpMode = wpMode;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
