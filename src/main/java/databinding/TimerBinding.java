/*
 * Holds the fragment_timer1 views, all passed in already found. They are the yes and cancel
 * buttons, plus two parallel sets of controls, one per schedule: a switch, an hour picker, a
 * minute picker and one CheckBox per weekday. The constructor only stores the references. Field
 * names pair each day's box by a two-letter prefix and an On or Off suffix.
 */
package databinding;

import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cn.forward.androids.views.StringScrollPicker;

/**
 * Views of fragment_timer1: the first (on) and second (off) schedule, each with a switch, hour and
 * minute pickers and seven weekday boxes.
 */
public final class TimerBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final AppCompatButton btCancel;
    public final AppCompatButton btYes;
    /**
     * Weekday boxes come in Off/On pairs per day, listed alphabetically by day prefix (Fr, Mo, Sa,
     * Su, Th, Tu, We) rather than in week order.
     */
    public final CheckBox cbFrOff;
    public final CheckBox cbFrOn;
    public final CheckBox cbMoOff;
    public final CheckBox cbMoOn;
    public final CheckBox cbSaOff;
    public final CheckBox cbSaOn;
    public final CheckBox cbSuOff;
    public final CheckBox cbSuOn;
    public final CheckBox cbThOff;
    public final CheckBox cbThOn;
    public final CheckBox cbTuOff;
    public final CheckBox cbTuOn;
    public final CheckBox cbWeOff;
    public final CheckBox cbWeOn;
    /**
     * One switch per schedule; the Off one is listed before the On one, as everywhere in this
     * class.
     */
    public final SwitchCompat lswitchOff;
    public final SwitchCompat lswitchOn;
    /**
     * StringScrollPicker views for hours and minutes, again one pair per schedule.
     */
    public final StringScrollPicker sspHourOff;
    public final StringScrollPicker sspHourOn;
    public final StringScrollPicker sspMinOff;
    public final StringScrollPicker sspMinOn;

    /**
     * Twenty-three parameters, fourteen of them CheckBoxes, follow the field order exactly. Any
     * slip between days or between On and Off compiles and silently binds the wrong box.
     */
    public TimerBinding(ConstraintLayout rootView, AppCompatButton btCancel, AppCompatButton btYes,
            CheckBox cbFrOff, CheckBox cbFrOn, CheckBox cbMoOff, CheckBox cbMoOn, CheckBox cbSaOff,
            CheckBox cbSaOn, CheckBox cbSuOff, CheckBox cbSuOn, CheckBox cbThOff, CheckBox cbThOn,
            CheckBox cbTuOff, CheckBox cbTuOn, CheckBox cbWeOff, CheckBox cbWeOn, SwitchCompat lswitchOff,
            SwitchCompat lswitchOn, StringScrollPicker sspHourOff, StringScrollPicker sspHourOn,
            StringScrollPicker sspMinOff, StringScrollPicker sspMinOn) {
        this.rootView = rootView;
        this.btCancel = btCancel;
        this.btYes = btYes;
        this.cbFrOff = cbFrOff;
        this.cbFrOn = cbFrOn;
        this.cbMoOff = cbMoOff;
        this.cbMoOn = cbMoOn;
        this.cbSaOff = cbSaOff;
        this.cbSaOn = cbSaOn;
        this.cbSuOff = cbSuOff;
        this.cbSuOn = cbSuOn;
        this.cbThOff = cbThOff;
        this.cbThOn = cbThOn;
        this.cbTuOff = cbTuOff;
        this.cbTuOn = cbTuOn;
        this.cbWeOff = cbWeOff;
        this.cbWeOn = cbWeOn;
        this.lswitchOff = lswitchOff;
        this.lswitchOn = lswitchOn;
        this.sspHourOff = sspHourOff;
        this.sspHourOn = sspHourOn;
        this.sspMinOff = sspMinOff;
        this.sspMinOn = sspMinOn;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
