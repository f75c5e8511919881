/*
 * Sends a brightness command once the user lets go of the seek bar; starting a touch and moving
 * the bar send nothing.
 */
package app.ui.fragment;

import android.widget.SeekBar;

import com.tordadex.impressionslit.MyApp;

import ble.CommandBuilder;

public final class BrightnessListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int currentProgress = seekBar.getProgress();
        // RGB mode clamps to at least 10 and sends tenths, so 57 sends 5 and 4 sends 1. Otherwise
        // it clamps to at least 3 and sends the raw progress.
        if (MyApp.getInstance().rgbMode) {
            currentProgress = currentProgress < 10 ? 10 : currentProgress;
            CommandBuilder.getInstance().sendBrightnessLevel(MyApp.deviceAddress, currentProgress / 10);
        } else {
            currentProgress = currentProgress < 3 ? 3 : currentProgress;
            CommandBuilder.getInstance().sendBrightness(MyApp.deviceAddress, currentProgress);
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }
}
