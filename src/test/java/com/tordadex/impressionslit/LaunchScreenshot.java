/*
 * Renders the launcher DeviceActivity at a fixed 360x640dp xhdpi size, with the Bluetooth LE
 * feature reported present. It then draws the decor view into an ARGB bitmap and saves it as a
 * PNG. Native graphics mode is what makes the drawing produce real pixels.
 */
package com.tordadex.impressionslit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tordadex.impressionslit.ui.activity.DeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (see README): launches the launcher screen as a phone with Bluetooth LE would
 * and writes what it shows to a PNG, whose path it prints.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchScreenshot {
    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // setup has already laid out the decor view, so its width and height size the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The output folder comes from the screenshot.dir system property, and defaults to target
        // under the working directory.
        File out = new File(System.getProperty("screenshot.dir", "target"), "device-list.png").getAbsoluteFile();
        try (OutputStream os = new FileOutputStream(out)) {
            // compress returns false when encoding fails, which fails the test rather than leaving
            // a bad file unnoticed.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("Screenshot of the first screen: " + out);
    }
}
