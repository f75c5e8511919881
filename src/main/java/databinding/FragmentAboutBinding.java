/*
 * Wraps the about page's root layout and its two views. The caller supplies all of them through
 * the public constructor rather than having them found by id. The class has no inflate method, and
 * getRoot returns the ConstraintLayout.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of fragment_about: the update button and the version label.
 */
public final class FragmentAboutBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final AppCompatButton btUpdate;
    public final TextView tvVersion;

    public FragmentAboutBinding(ConstraintLayout rootView, AppCompatButton btUpdate, TextView tvVersion) {
        this.rootView = rootView;
        this.btUpdate = btUpdate;
        this.tvVersion = tvVersion;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
