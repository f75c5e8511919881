/*
 * Sets up a control screen in onCreate: binds the layout, copies the current address, builds the
 * four-page pager and the two dialogs. It leaves the bar, pager and switch listeners to the
 * subclass, which calls super first. Navigation goes through showPage, which either selects a
 * pager page through the bottom bar or swaps a setting fragment in over the pager. settingPage
 * maps page numbers to fragments and subclasses extend it, and onBackPressed walks back using
 * page.
 */
package com.tordadex.impressionslit.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.ui.fragment.AboutFragment;
import app.ui.fragment.ColorFragment;
import app.ui.fragment.MicFragment;
import app.ui.fragment.ModeFragment;
import app.ui.fragment.MusicFragment;
import app.ui.fragment.RgbModeFragment;
import app.ui.fragment.SettingFragment;
import app.ui.fragment.TimerFragment;
import app.ui.listener.DismissClickListener;
import app.ui.listener.PointInputClickListener;
import base.BaseActivity;
import ble.BleManager;
import databinding.ActivityControlBinding;

import com.itheima.wheelpicker.WheelPicker;
import com.tordadex.impressionslit.MyApp;
import com.tordadex.impressionslit.R;
import com.tordadex.impressionslit.utils.MicUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * What both control screens share: the Color, Mode, Music and Mic pages under the bottom bar, the
 * level and LED point dialogs, and the setting pages shown over the pager. Each screen adds its
 * own switch, bottom bar and pager listeners.
 */
public abstract class ControlActivity extends BaseActivity {
    /**
     * Microphone, and reading the songs the music page plays.
     */
    public static final String[] AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
            Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Bottom bar items in pager order.
     */
    public static final int[] TABS = {R.id.color, R.id.mode, R.id.music, R.id.mic};
    /**
     * Listener type of the level dialog's buttons; the point dialog's is the next one.
     */
    private final int dialogKind;
    /**
     * Sent with the audio permission request so each screen's result can be told apart (101 or
     * 102).
     */
    private final int requestCode;
    public ActivityControlBinding binding;
    /**
     * Copied once in onCreate; a later change to MyApp.deviceAddress does not update it.
     */
    public String device;
    /**
     * The page last asked for with showPage.
     */
    public int page;
    /**
     * Both dialogs are built once in onCreate and reused on every show, so the wheel and the text
     * field keep their last state between openings.
     */
    public AlertDialog levelDialog;
    public AlertDialog pointDialog;

    protected ControlActivity(int dialogKind, int requestCode) {
        this.dialogKind = dialogKind;
        this.requestCode = requestCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityControlBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        device = MyApp.deviceAddress;
        // A drop seen while no control screen was open must not close this one.
        BleManager.getInstance().bleViewModel.getConnectState().setValue("");

        binding.viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return 4;
            }

            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case 0:
                        return new ColorFragment();
                    case 1:
                        // rgbMode is read when this page is created, so
                        // DeviceActivity.applyDeviceType must run before the screen starts.
                        return MyApp.getInstance().rgbMode ? new RgbModeFragment() : new ModeFragment();
                    case 2:
                        return new MusicFragment();
                    default:
                        return new MicFragment();
                }
            }
        });
        // Pages change through the bottom bar only, so the bar and the pager always agree.
        binding.viewPager.setUserInputEnabled(false);
        binding.btSetting.setOnClickListener(v -> showPage(4));

        View levelView = getLayoutInflater().inflate(R.layout.dialog_level, null);
        WheelPicker wheel = levelView.findViewById(R.id.wheel_level);
        List<String> levels = new ArrayList<>();
        // The wheel holds the strings 1 to 10, and PointInputClickListener gets the wheel itself.
        for (int i = 1; i <= 10; i++) {
            levels.add(String.valueOf(i));
        }
        wheel.setData(levels);
        levelDialog = new AlertDialog.Builder(this).setView(levelView).create();
        // ControlActivity1 passes 0, so its level and point dialogs use kinds 0 and 1;
        // ControlActivity2 passes 2, giving kinds 2 and 3.
        levelView.findViewById(R.id.bt_cancel).setOnClickListener(new DismissClickListener(levelDialog, dialogKind));
        levelView.findViewById(R.id.bt_yes).setOnClickListener(new PointInputClickListener(this, wheel, levelDialog, dialogKind));
        binding.btLevel.setOnClickListener(v -> levelDialog.show());

        View pointView = getLayoutInflater().inflate(R.layout.dialog_point, null);
        EditText etPoint = pointView.findViewById(R.id.et_point);
        pointDialog = new AlertDialog.Builder(this).setView(pointView).create();
        pointView.findViewById(R.id.bt_cancel).setOnClickListener(new DismissClickListener(pointDialog, dialogKind + 1));
        pointView.findViewById(R.id.bt_yes).setOnClickListener(new PointInputClickListener(this, etPoint, pointDialog, dialogKind + 1));
        binding.btPoint.setOnClickListener(v -> pointDialog.show());
    }

    /**
     * The setting page n shows, or null for the pager pages 0-3.
     */
    protected Fragment settingPage(int n) {
        switch (n) {
            case 4:
                return new SettingFragment();
            case 5:
                return new AboutFragment();
            case 9:
                return new TimerFragment();
            default:
                return null;
        }
    }

    /**
     * 0-3 select the pager page through the bottom bar; the setting pages show in the container
     * over the pager.
     */
    public void showPage(int n) {
        // page is set for the pager pages too, so onBackPressed always knows the current level.
        page = n;
        Fragment fragment = settingPage(n);
        // settingPage returns null for any number it does not know, and that number then indexes
        // TABS, so it must be 0-3.
        if (fragment == null) {
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.setting_container);
            if (shown != null) {
                // commitNow removes the old setting page at once, before the container is hidden.
                getSupportFragmentManager().beginTransaction().remove(shown).commitNow();
            }
            showSettingPage(false);
            // The subclass's bar listener receives this selection.
            binding.bottomNav.setSelectedItemId(TABS[n]);
            return;
        }
        // replace drops whichever setting page was showing, so the container never holds more than
        // one.
        getSupportFragmentManager().beginTransaction().replace(R.id.setting_container, fragment).commitNow();
        showSettingPage(true);
    }

    private void showSettingPage(boolean show) {
        binding.settingContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        binding.viewPager.setVisibility(show ? View.GONE : View.VISIBLE);
        binding.bottomNav.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Back leaves a setting page for settings, and settings for the pager.
     */
    @Override
    public void onBackPressed() {
        // Example: on the timer page (9), back shows settings (4). Back again shows the pager page
        // last selected, and back from there leaves the screen.
        if (page > 4) {
            showPage(4);
        } else if (page == 4) {
            showPage(binding.viewPager.getCurrentItem());
        } else {
            super.onBackPressed();
        }
    }

    public boolean hasAudioPermission() {
        // Every listed permission must be granted; the first missing one returns false.
        for (String permission : AUDIO_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestAudioPermission() {
        if (!hasAudioPermission()) {
            ActivityCompat.requestPermissions(this, AUDIO_PERMISSIONS, requestCode);
        }
    }

    /**
     * Stops a run left from the other screen or page, so the service starts afresh.
     */
    public static void prepareMic(BaseActivity activity) {
        // Stopping a service that is not running has no effect, so this can be called before every
        // start.
        activity.stopService(new Intent(activity, MicUtils.class));
    }
}
