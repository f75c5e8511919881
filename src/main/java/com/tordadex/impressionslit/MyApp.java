/*
 * Holds app-wide state. onCreate registers the instance and loads micValue. The static and
 * instance fields carry the current device and its protocol flags between screens.
 */
package com.tordadex.impressionslit;

import android.app.Application;

import model.AppViewModel;
import prefs.PrefsHelper;

/**
 * The application: the current device and the flags of its protocol, read by every screen.
 */
public class MyApp extends Application {
    /**
     * Connect state value that closes the control screens.
     */
    public static final String STATE_DISCONNECTED = "disconnected";
    /**
     * Null until onCreate runs, so getInstance, and the flags and AppDatabase that depend on it,
     * must not be used earlier.
     */
    private static MyApp instance;
    /**
     * Address of the device the control screens drive.
     */
    public static String deviceAddress = "";
    /**
     * Microphone sensitivity, kept across restarts under "micValue".
     */
    public static int micValue;
    /**
     * The current device is driven from ControlActivity2 rather than ControlActivity1.
     */
    public boolean useControlActivity2;
    /**
     * The current device takes RGB frames rather than hue and saturation.
     */
    public boolean rgbMode;
    public final AppViewModel appViewModel = new AppViewModel();

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Falls back to 50 when nothing has been stored yet.
        micValue = PrefsHelper.getInstance().getInt("micValue", 50);
    }
}
