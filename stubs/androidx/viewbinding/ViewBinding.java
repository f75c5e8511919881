/*
 * Stand-in for androidx.viewbinding.ViewBinding (the view binding library, not served as a
 * package here): a generated binding hands out the root view of the layout it was built from.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
