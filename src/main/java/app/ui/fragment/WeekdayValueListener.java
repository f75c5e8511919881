/*
 * Picker callback that only stores the chosen value on the TimerFragment and sends nothing: mode 0
 * writes firstHour, and any other mode writes secondMinute.
 */
package app.ui.fragment;

import widget.PickerView;

public final class WeekdayValueListener implements PickerView.ValueListener {
    public final int mode;
    public final TimerFragment fragment;

    public WeekdayValueListener(TimerFragment timerPage, int mode) {
        this.mode = mode;
        this.fragment = timerPage;
    }

    @Override
    public final void onValueChanged(int value) {
        switch (this.mode) {
            case 0:
                this.fragment.firstHour = value;
                return;
            default:
                this.fragment.secondMinute = value;
                return;
        }
    }
}
