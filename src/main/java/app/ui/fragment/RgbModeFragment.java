/*
 * Shows the RGB effect controls. onViewCreated fills a wheel picker with 28 localized labels and
 * writes the current speed and brightness values into their labels. It attaches listeners that
 * send a command to MyApp.deviceAddress when a seek bar is released or a wheel item is selected.
 * Direction is handled by the shared click listeners set on the switch and radio buttons.
 * createBinding inflates the layout and checks for each required view, throwing with the missing
 * view's name if one is absent.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ble.BleManager;
import ble.CommandBuilder;

import com.tordadex.impressionslit.MyApp;
import com.tordadex.impressionslit.R;
import com.itheima.wheelpicker.WheelPicker;

import util.ViewFinder;
import androidx.viewbinding.ViewBinding;
import base.BaseFragment;
import databinding.RgbModeBinding;

import java.util.ArrayList;

/**
 * Screen for picking one of 28 RGB effects and setting speed, brightness and direction; every
 * change is sent straight to the device at MyApp.deviceAddress.
 */
public class RgbModeFragment extends BaseFragment {

    public RgbModeBinding binding;

    /**
     * Label strings handed to the wheel picker; their order fixes the wheel index later encoded in
     * the mode frame.
     */
    public ArrayList modes = new ArrayList();

    public static final int defaultMode = 0;

    @SuppressLint("SetTextI18n")
    @Override
    public final void onViewCreated() {
        binding = (RgbModeBinding) viewBinding;

        // Labels come from the string resources rgb_mode1 to rgb_mode28, so wheel index 0 is
        // rgb_mode1; a new mode needs both the resource and a higher bound. A view made again
        // for this same fragment fills the list afresh.
        modes.clear();
        for (int i = 1; i <= 28; i++) {
            // getIdentifier resolves the name at runtime and returns 0 when no rgb_modeN resource
            // exists, and getString(0) then throws Resources.NotFoundException.
            int resId = getResources().getIdentifier("rgb_mode" + i, "string", requireActivity().getPackageName());
            String s = getString(resId);
            modes.add(s);
        }

        binding.wpMode.setData(modes);

        // The labels start from each bar's current progress; afterwards they change only when a
        // drag ends, because onProgressChanged does nothing.
        binding.tvSpeed.setText(getString(R.string.speed) + ":" + binding.sbSpeed.getProgress());
        binding.tvBri.setText(getString(R.string.mingdu) + ":" + binding.sbBri.getProgress());
        binding.tvDir.setText(getString(R.string.direction) + ":");

        binding.sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Only releasing the bar sends a command, so one drag produces a single write instead
            // of one per step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                binding.tvSpeed.setText(getString(R.string.speed) + ":" + progress);
                CommandBuilder.getInstance();
                // speed command frame
                byte[] command = {126, 4, 2, (byte) progress, -1, -1, -1, 0, -17};
                BleManager.getInstance().writeData(MyApp.deviceAddress, command);

            }
        });

        binding.sbBri.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // The label shows the raw progress before the floor below, so progress 1 displays
                // 1 while 3 is sent.
                binding.tvBri.setText(getString(R.string.mingdu) + ":" + progress);
                if (progress < 3) { // the lowest brightness sent is 3
                    progress = 3;
                }
                // Unlike speed and mode, brightness goes through CommandBuilder.setBrightness,
                // which takes the device address directly instead of a prebuilt frame.
                CommandBuilder.getInstance().setBrightness(MyApp.deviceAddress, progress);
            }
        });

        // The switch uses FragmentClickListener action 3, while both radio buttons use shared
        // static listener instances from ModeClickListener and DirectionClickListener.
        binding.swDirect.setOnClickListener(new FragmentClickListener(this, 3));
        binding.rbModePositive.setOnClickListener(ModeClickListener.RGB_MODE);
        binding.rbModeReverse.setOnClickListener(DirectionClickListener.INSTANCE);
        binding.wpMode.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            // Each settled selection writes one mode frame to the device; scroll offsets and
            // scroll state changes send nothing.
            @Override
            public void onWheelSelected(int index) {
                CommandBuilder.getInstance();
                // mode command frame
                byte[] command = {126, 5, 3, (byte) (index + 128), 3, -1, -1, 0, -17};
                BleManager.getInstance().writeData(MyApp.deviceAddress, command);
            }

            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }

        });
    }

    @Override
    public final ViewBinding createBinding(LayoutInflater inflater, ViewGroup viewGroup) {
        // The root of fragment_mode2 must be a RelativeLayout, since the binding constructor below
        // casts the inflated view to one.
        View view = inflater.inflate(R.layout.fragment_mode2, viewGroup, false);
        // missingId tracks the view currently being looked up, so a failed check reports that
        // exact ID in the exception.
        int missingId = R.id.ll_wp;
        // Layout containers and tab_mode are only checked for presence; they are not kept in the
        // binding.
        if (ViewFinder.findChildViewById(view, R.id.ll_wp) != null) {
            missingId = R.id.rb_mode_positive;
            RadioButton rbModePositive = (RadioButton) ViewFinder.findChildViewById(view, R.id.rb_mode_positive);
            if (rbModePositive != null) {
                missingId = R.id.rb_mode_reverse;
                RadioButton rbModeReverse = (RadioButton) ViewFinder.findChildViewById(view, R.id.rb_mode_reverse);
                if (rbModeReverse != null) {
                    missingId = R.id.rg_mode_direction;
                    if (ViewFinder.findChildViewById(view, R.id.rg_mode_direction) != null) {
                        missingId = R.id.rl_bri;
                        if (ViewFinder.findChildViewById(view, R.id.rl_bri) != null) {
                            missingId = R.id.rl_sb_speed;
                            if (ViewFinder.findChildViewById(view, R.id.rl_sb_speed) != null) {
                                missingId = R.id.sb_bri;
                                SeekBar sbBri = (SeekBar) ViewFinder.findChildViewById(view, R.id.sb_bri);
                                if (sbBri != null) {
                                    missingId = R.id.sb_speed;
                                    SeekBar sbSpeed = (SeekBar) ViewFinder.findChildViewById(view, R.id.sb_speed);
                                    if (sbSpeed != null) {
                                        missingId = R.id.sw_direct;
                                        SwitchCompat swDirect = (SwitchCompat) ViewFinder.findChildViewById(view,
                                                R.id.sw_direct);
                                        if (swDirect != null) {
                                            missingId = R.id.tab_mode;
                                            if (ViewFinder.findChildViewById(view, R.id.tab_mode) != null) {
                                                missingId = R.id.tv_bri;
                                                TextView tvBri = (TextView) ViewFinder.findChildViewById(view,
                                                        R.id.tv_bri);
                                                if (tvBri != null) {
                                                    missingId = R.id.tv_dir;
                                                    TextView tvDir = (TextView) ViewFinder.findChildViewById(view,
                                                            R.id.tv_dir);
                                                    if (tvDir != null) {
                                                        missingId = R.id.tv_speed;
                                                        TextView tvSpeed = (TextView) ViewFinder.findChildViewById(view,
                                                                R.id.tv_speed);
                                                        if (tvSpeed != null) {
                                                            missingId = R.id.wp_mode;
                                                            WheelPicker wpMode = (WheelPicker) ViewFinder
                                                                    .findChildViewById(view, R.id.wp_mode);
                                                            if (wpMode != null) {
                                                                return new RgbModeBinding((RelativeLayout) view,
                                                                        rbModePositive, rbModeReverse, sbBri, sbSpeed,
                                                                        swDirect, tvBri, tvDir, tvSpeed, wpMode);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one lookup above returned null; the resource name makes the message
        // identify the absent view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
