/*
 * Writes each value from a PickerView into one field of TimerFragment, the field chosen by the
 * mode fixed at construction.
 */
package app.ui.fragment;

import widget.PickerView;

/**
 * Picker callback, counterpart of WeekdayValueListener. Mode 0 stores the value as firstMinute and
 * any other mode stores it as secondHour.
 */
public final class MinutePickerListener implements PickerView.ValueListener {
    public final int mode;
    public final TimerFragment fragment;

    public MinutePickerListener(TimerFragment timerPage, int mode) {
        this.mode = mode;
        this.fragment = timerPage;
    }

    @Override
    public final void onValueChanged(int value) {
        // The value is stored as reported, with no range check; every mode other than 0, not just
        // 1, writes secondHour.
        switch (this.mode) {
            case 0:
                this.fragment.firstMinute = value;
                return;
            default:
                this.fragment.secondHour = value;
                return;
        }
    }
}
