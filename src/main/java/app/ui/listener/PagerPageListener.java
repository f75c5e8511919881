/*
 * Starts the microphone service when page 3 of ControlActivity1's pager is selected and stops it
 * on any other page. Without audio permission, page 3 asks for permission, and other pages do
 * nothing.
 */
package app.ui.listener;

import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import com.tordadex.impressionslit.ui.activity.ControlActivity1;
import com.tordadex.impressionslit.utils.MicUtils;

public final class PagerPageListener extends ViewPager2.OnPageChangeCallback {
    public final ControlActivity1 activity;

    public PagerPageListener(ControlActivity1 activity) {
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
                // The activity prepares the microphone before the service is started.
                ControlActivity1.prepareMic(activity);
                Intent intent = new Intent(activity, MicUtils.class);
                activity.startService(intent);
            }else {
                // The service is not started here. Reselecting page 3 after permission is granted
                // starts it.
                activity.requestAudioPermission();
            }
        }
    }
}
