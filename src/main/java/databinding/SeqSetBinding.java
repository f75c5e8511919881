/*
 * Holds the fragment_seq_set views, passed in already found: a wheel picker and the yes and cancel
 * buttons. getRoot returns the ConstraintLayout root without a cast.
 */
package databinding;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.itheima.wheelpicker.WheelPicker;

/**
 * Views of fragment_seq_set: the colour-order wheel and its two buttons.
 */
public final class SeqSetBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final AppCompatButton btCancel;
    public final AppCompatButton btYes;
    public final WheelPicker wpLine;

    /**
     * btCancel comes before btYes; both have the same type, so a swap compiles silently.
     */
    public SeqSetBinding(ConstraintLayout rootView, AppCompatButton btCancel, AppCompatButton btYes,
            WheelPicker wpLine) {
        this.rootView = rootView;
        this.btCancel = btCancel;
        this.btYes = btYes;
        this.wpLine = wpLine;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
