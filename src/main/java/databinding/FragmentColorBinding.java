/*
 * Holds the colour page's views, all passed in through the public constructor rather than looked
 * up by id, so whoever builds it decides which view fills each field. The fields are final and set
 * once. getRoot returns the ConstraintLayout to serve as the page's view.
 */
package databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.tordadex.impressionslit.ui.widget.ColorBtn;
import com.tordadex.impressionslit.ui.widget.ColorView01;
import com.tordadex.impressionslit.ui.widget.ColorView02;
import com.tordadex.impressionslit.ui.widget.ColorView03;
import com.tordadex.impressionslit.ui.widget.ColorView04;

/**
 * Views of fragment_color (ColorFragment): presets btn11–btn16, fixed colours btn21–btn26, the
 * four pickers, the picker choice and the brightness bar.
 */
public final class FragmentColorBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final ColorBtn btn11;
    public final ColorBtn btn12;
    public final ColorBtn btn13;
    public final ColorBtn btn14;
    public final ColorBtn btn15;
    public final ColorBtn btn16;
    public final ColorBtn btn21;
    public final ColorBtn btn22;
    public final ColorBtn btn23;
    public final ColorBtn btn24;
    public final ColorBtn btn25;
    public final ColorBtn btn26;
    /**
     * cv1, cv2 and cv3 are the hue/saturation wheel, the colour-temperature disc and the grey bar;
     * each keeps its own selected colour, read through getRGBArray.
     */
    public final ColorView01 cv1;
    public final ColorView02 cv2;
    public final ColorView03 cv3;
    public final ColorView04 cv4;
    /**
     * The picker choice goes through rgColorPicker; this class only holds the buttons and the
     * group.
     */
    public final RadioButton rbColorRing;
    public final RadioButton rbColorWarm;
    public final RadioButton rbColorWheel;
    public final RadioGroup rgColorPicker;
    public final SeekBar sbBrightness;

    /**
     * Takes twenty-one arguments, twelve of them ColorBtn and three RadioButton, so the compiler
     * can't catch swapped positions. Arguments must follow the parameter list exactly, btn11 to
     * btn16 and then btn21 to btn26.
     */
    public FragmentColorBinding(ConstraintLayout rootView, ColorBtn btn11, ColorBtn btn12, ColorBtn btn13,
                                ColorBtn btn14, ColorBtn btn15, ColorBtn btn16, ColorBtn btn21, ColorBtn btn22,
                                ColorBtn btn23, ColorBtn btn24, ColorBtn btn25, ColorBtn btn26, ColorView01 cv1,
                                ColorView02 cv2, ColorView03 cv3, ColorView04 cv4, RadioButton rbColorRing,
                                RadioButton rbColorWarm, RadioButton rbColorWheel, RadioGroup rgColorPicker,
                                SeekBar sbBrightness) {
        this.rootView = rootView;
        this.btn11 = btn11;
        this.btn12 = btn12;
        this.btn13 = btn13;
        this.btn14 = btn14;
        this.btn15 = btn15;
        this.btn16 = btn16;
        this.btn21 = btn21;
        this.btn22 = btn22;
        this.btn23 = btn23;
        this.btn24 = btn24;
        this.btn25 = btn25;
        this.btn26 = btn26;
        this.cv1 = cv1;
        this.cv2 = cv2;
        this.cv3 = cv3;
        this.cv4 = cv4;
        this.rbColorRing = rbColorRing;
        this.rbColorWarm = rbColorWarm;
        this.rbColorWheel = rbColorWheel;
        this.rgColorPicker = rgColorPicker;
        this.sbBrightness = sbBrightness;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
