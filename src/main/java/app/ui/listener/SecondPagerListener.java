/*
 * Starts the microphone service when ControlActivity2's pager reaches page 3 and stops it on every
 * other page. Without audio permission, page 3 asks for permission instead, and other pages skip
 * the stop.
 */
package app.ui.listener;

import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import com.tordadex.impressionslit.ui.activity.ControlActivity2;
import com.tordadex.impressionslit.utils.MicUtils;

public final class SecondPagerListener extends ViewPager2.OnPageChangeCallback {
    public final ControlActivity2 activity;

    public SecondPagerListener(ControlActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        if(position != 3) {
            if(activity.hasAudioPermission()) {
                Intent intent = new Intent(activity, MicUtils.class);
                activity.stopService(intent);
            }
        }else {
            if(activity.hasAudioPermission()) {
                // The microphone is prepared through the activity's static helper before the
                // service is started.
                ControlActivity2.prepareMic(activity);
                Intent intent = new Intent(activity, MicUtils.class);
                activity.startService(intent);
            }else {
                // The service is not started here, and it starts only when page 3 is selected
                // again with permission granted.
                activity.requestAudioPermission();
            }
        }
    }
}
