/*
 * Specialises ControlActivity for devices that use ControlActivity1. It passes dialog kinds 0 and
 * 1 and request code 101, then adds its pager, bar and power-switch listeners after the shared
 * setup. It also maps setting pages 6 to 8.
 */
package com.tordadex.impressionslit.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.fragment.ModifyNameFragment;
import app.ui.fragment.PointSetFragment;
import app.ui.fragment.SeqSetFragment;
import app.ui.listener.BottomNavListener;
import app.ui.listener.PagerPageListener;
import app.ui.listener.SwitchCheckListener;
import ble.BleManager;

import com.tordadex.impressionslit.R;

/**
 * Control screen of a basic device: the shared pages and dialogs, the power switch, and the
 * sequence (6), LED points (7) and rename (8) setting pages.
 */
public class ControlActivity1 extends ControlActivity {
    public static final int REQUEST_CODE = 101;

    public ControlActivity1() {
        super(0, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.viewPager.registerOnPageChangeCallback(new PagerPageListener(this));
        BottomNavListener navListener = new BottomNavListener(this);
        // One listener object handles both bar selections and connect state changes, and the
        // observer is tied to this activity's lifecycle.
        binding.bottomNav.setOnItemSelectedListener(navListener);
        BleManager.getInstance().bleViewModel.getConnectState().observe(this, navListener);
        binding.swControl.setText(R.string.control_power);
        binding.swControl.setOnCheckedChangeListener(new SwitchCheckListener(this));
    }

    @Override
    protected Fragment settingPage(int n) {
        // Numbers not listed here fall back to the base class: 4 settings, 5 about, 9 timer.
        switch (n) {
            case 6:
                return new SeqSetFragment();
            case 7:
                return new PointSetFragment();
            case 8:
                return new ModifyNameFragment();
            default:
                return super.settingPage(n);
        }
    }
}
