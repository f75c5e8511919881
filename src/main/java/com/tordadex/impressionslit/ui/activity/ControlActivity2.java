/*
 * Specialises ControlActivity for the type-1 device. It uses dialog kinds 2 and 3, request code
 * 102, its own pager and bar listeners, and the top switch labelled as the option switch, handled
 * by CheckChangeDispatcher kind 0.
 */
package com.tordadex.impressionslit.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.fragment.ModifyNameFragment;
import app.ui.listener.CheckChangeDispatcher;
import app.ui.listener.SecondBottomNavListener;
import app.ui.listener.SecondPagerListener;
import ble.BleManager;

import com.tordadex.impressionslit.R;

/**
 * Control screen of a device with the option switch (MyApp.useControlActivity2): the shared pages
 * and dialogs, the option switch, and the rename setting page (6).
 */
public class ControlActivity2 extends ControlActivity {
    public static final int REQUEST_CODE = 102;

    public ControlActivity2() {
        super(2, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.viewPager.registerOnPageChangeCallback(new SecondPagerListener(this));
        SecondBottomNavListener navListener = new SecondBottomNavListener(this);
        binding.bottomNav.setOnItemSelectedListener(navListener);
        // As on ControlActivity1, one listener object takes both bar selections and connect state
        // changes for this activity's lifetime.
        BleManager.getInstance().bleViewModel.getConnectState().observe(this, navListener);
        binding.swControl.setText(R.string.control_option);
        binding.swControl.setOnCheckedChangeListener(new CheckChangeDispatcher(this, 0));
    }

    @Override
    protected Fragment settingPage(int n) {
        // Only 6 is added here; 7 and 8 reach the base class, which returns null, so showPage must
        // not be called with them on this screen.
        return n == 6 ? new ModifyNameFragment() : super.settingPage(n);
    }
}
