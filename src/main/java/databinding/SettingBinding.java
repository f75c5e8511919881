/*
 * Carries the setting page's root and eight ConstraintLayout rows, each stored as given by the
 * caller. The binding itself attaches no listeners, so whatever makes a row clickable is set up by
 * the code that receives these fields.
 */
package databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of fragment_setting: the root and its eight clickable rows.
 */
public final class SettingBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final ConstraintLayout clApp;
    public final ConstraintLayout clCompany;
    public final ConstraintLayout clModifyName;
    public final ConstraintLayout clPoint;
    public final ConstraintLayout clSchedule;
    public final ConstraintLayout clSeq;
    public final ConstraintLayout clUse;
    public final ConstraintLayout clWebsite;

    /**
     * All nine parameters have one type, so any reordering compiles and silently binds a row to
     * the wrong field. The order here is alphabetical by field name after the root.
     */
    public SettingBinding(ConstraintLayout rootView, ConstraintLayout clApp, ConstraintLayout clCompany,
                          ConstraintLayout clModifyName, ConstraintLayout clPoint, ConstraintLayout clSchedule,
                          ConstraintLayout clSeq, ConstraintLayout clUse, ConstraintLayout clWebsite) {
        this.rootView = rootView;
        this.clApp = clApp;
        this.clCompany = clCompany;
        this.clModifyName = clModifyName;
        this.clPoint = clPoint;
        this.clSchedule = clSchedule;
        this.clSeq = clSeq;
        this.clUse = clUse;
        this.clWebsite = clWebsite;
    }

    /**
     * Unlike ModifyNameBinding, getRoot here is typed as View, so callers needing the layout read
     * rootView instead.
     */
    @Override
    public View getRoot() {
        return rootView;
    }
}
