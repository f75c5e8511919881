/*
 * Holds the fragment_point_set views, passed in already found: a number bar with its label, a
 * point text field and the confirm and cancel buttons. The constructor only stores them, and
 * getRoot returns the ConstraintLayout root without a cast.
 */
package databinding;

import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Views of fragment_point_set: the point count bar, its label and the two buttons.
 */
public final class PointSetBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final AppCompatButton btCancel;
    public final AppCompatButton btYes;
    public final EditText etPoint;
    public final SeekBar sbNumber;
    public final TextView tvNum;

    /**
     * The two buttons share a type, so passing them in swapped order compiles but wires cancel to
     * yes.
     */
    public PointSetBinding(ConstraintLayout rootView, AppCompatButton btCancel, AppCompatButton btYes,
            EditText etPoint, SeekBar sbNumber, TextView tvNum) {
        this.rootView = rootView;
        this.btCancel = btCancel;
        this.btYes = btYes;
        this.etPoint = etPoint;
        this.sbNumber = sbNumber;
        this.tvNum = tvNum;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
