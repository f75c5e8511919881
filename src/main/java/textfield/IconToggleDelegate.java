/*
 * checked starts false, so the first click sets it to true.
 */
package textfield;

/** Two-state end icon of a text field: each click on the icon flips its checked state. */
public class IconToggleDelegate {
    public boolean checked;

    public void onIconClicked() {
        checked = !checked;
    }
}
