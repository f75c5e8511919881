/*
 * Holds the fragment_modify_name views, passed in already found: the constructor only stores them,
 * so the caller does every lookup. getRoot narrows its return type to ConstraintLayout, so callers
 * need no cast.
 */
package databinding;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Views of fragment_modify_name: the name field, its clear label and the two buttons.
 */
public final class ModifyNameBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final AppCompatButton btCancel;
    public final AppCompatButton btYes;
    public final EditText etName;
    public final TextView tvClean;

    /**
     * Nothing is checked here; a view passed as null stays null in its field.
     */
    public ModifyNameBinding(ConstraintLayout rootView, AppCompatButton btCancel, AppCompatButton btYes,
            EditText etName, TextView tvClean) {
        this.rootView = rootView;
        this.btCancel = btCancel;
        this.btYes = btYes;
        this.etName = etName;
        this.tvClean = tvClean;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
