/*
 * Counterpart of WeekdayCheckListener for the opposite switch and schedule. Modes 0, 2 and 3 only
 * move the host to page 4. Mode 1 copies the lswitchOn state into the first schedule and sends it.
 * Any other mode flips one day of the second schedule, refreshes the switches and resends it.
 */
package app.ui.fragment;

import android.view.View;

import com.tordadex.impressionslit.R;

import java.util.Objects;

public final class WeekdayToggleListener implements View.OnClickListener {
    public final int mode;
    public final TimerFragment fragment;

    public WeekdayToggleListener(TimerFragment timerPage, int mode) {
        this.mode = mode;
        this.fragment = timerPage;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
            case 2:
            case 3:
                TimerFragment timerPage = this.fragment;
                timerPage.setActivityPage(4);
                return;
            case 1:
                TimerFragment timerPage2 = this.fragment;
                // firstDays[7] and firstSwitchOn take the same isChecked value, so the array and
                // the flag agree when sendFirstSchedule runs.
                timerPage2.firstDays[7] = timerPage2.binding.lswitchOn.isChecked();
                timerPage2.firstSwitchOn = timerPage2.binding.lswitchOn.isChecked();
                timerPage2.sendFirstSchedule();
                return;
            default:
                TimerFragment timerPage4 = this.fragment;
                Objects.requireNonNull(timerPage4);
                boolean[] days = timerPage4.secondDays;
                // The _off checkboxes toggle secondDays using the same index order as the _on
                // ones. For example, clicking cb_we_off twice flips index 2 and then restores it,
                // sending the schedule after each click.
                switch (view.getId()) {
                    case R.id.cb_fr_off:
                        days[4] = !days[4];
                        break;
                    case R.id.cb_mo_off:
                        days[0] = !days[0];
                        break;
                    case R.id.cb_sa_off:
                        days[5] = !days[5];
                        break;
                    case R.id.cb_su_off:
                        days[6] = !days[6];
                        break;
                    case R.id.cb_th_off:
                        days[3] = !days[3];
                        break;
                    case R.id.cb_tu_off:
                        days[1] = !days[1];
                        break;
                    case R.id.cb_we_off:
                        days[2] = !days[2];
                        break;
                }
                timerPage4.refreshSwitches();
                timerPage4.sendSecondSchedule();
                return;
        }
    }
}
