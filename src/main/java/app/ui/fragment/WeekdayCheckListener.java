/*
 * Click handler on the timer page, where a fixed mode picks one of three actions on the
 * TimerFragment. Mode 0 copies the lswitchOff state into the second schedule and sends it. Mode 1
 * sends both schedules and moves the host to page 4. Any other mode flips one day of the first
 * schedule, refreshes the switches and resends that schedule.
 */
package app.ui.fragment;

import android.os.Handler;
import android.view.View;

import com.tordadex.impressionslit.R;

import java.util.Objects;

public final class WeekdayCheckListener implements View.OnClickListener {
    public final int mode;
    public final TimerFragment fragment;

    public WeekdayCheckListener(TimerFragment timerPage, int mode) {
        this.mode = mode;
        this.fragment = timerPage;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                TimerFragment timerPage = this.fragment;
                // Index 7 of the day array holds the switch state, beside the seven day flags at
                // indices 0 to 6; secondSwitchOn is given the same isChecked value.
                timerPage.secondDays[7] = timerPage.binding.lswitchOff.isChecked();
                timerPage.secondSwitchOn = timerPage.binding.lswitchOff.isChecked();
                timerPage.sendSecondSchedule();
                return;
            case 1:
                TimerFragment timerPage3 = this.fragment;
                timerPage3.sendFirstSchedule();
                // The second schedule goes out 200 ms after the first, on the Looper of the
                // clicking thread. The page change below happens at once and does not wait for it.
                new Handler().postDelayed(timerPage3::sendSecondSchedule, 200);
                timerPage3.setActivityPage(4);
                return;
            default:
                TimerFragment timerPage4 = this.fragment;
                Objects.requireNonNull(timerPage4);
                boolean[] days = timerPage4.firstDays;
                // cb_mo_on maps to index 0, cb_tu_on to 1, and so on up to cb_su_on at 6. An id
                // outside these seven flips nothing but still refreshes and resends the unchanged
                // first schedule.
                switch (view.getId()) {
                    case R.id.cb_fr_on:
                        days[4] = !days[4];
                        break;
                    case R.id.cb_mo_on:
                        days[0] = !days[0];
                        break;
                    case R.id.cb_sa_on:
                        days[5] = !days[5];
                        break;
                    case R.id.cb_su_on:
                        days[6] = !days[6];
                        break;
                    case R.id.cb_th_on:
                        days[3] = !days[3];
                        break;
                    case R.id.cb_tu_on:
                        days[1] = !days[1];
                        break;
                    case R.id.cb_we_on:
                        days[2] = !days[2];
                        break;
                }
                timerPage4.refreshSwitches();
                timerPage4.sendFirstSchedule();
                return;
        }
    }
}
