/*
 * Shows or hides the field's clear icon from its current length. The icon changes only when
 * updateIconState is called; nothing here listens to text changes.
 */
package textfield;

import android.graphics.drawable.Drawable;
import android.widget.EditText;

/**
 * Clear-text icon of an EditText: the icon is the end compound drawable, shown only while the
 * field holds text. MultiClickListener kind 4 clears the text and calls updateIconState().
 */
public class ClearTextDelegate {
    public EditText editText;

    public ClearTextDelegate(EditText editText) {
        this.editText = editText;
    }

    public void updateIconState() {
        // Relative drawables come as start, top, end and bottom. Indexes 0, 1 and 3 are kept, and
        // only the end slot is replaced.
        Drawable[] drawables = editText.getCompoundDrawablesRelative();
        Drawable icon = editText.length() > 0
                ? editText.getContext().getDrawable(android.R.drawable.ic_menu_close_clear_cancel)
                : null;
        // With a null icon the end slot empties, which hides the icon for an empty field.
        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], icon, drawables[3]);
    }
}
