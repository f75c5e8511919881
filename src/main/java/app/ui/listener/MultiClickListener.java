/*
 * One click handler shared by several screens, with kind choosing both the action and the class
 * target must have. Kind 0 goes back from a PdfActivity. Kind 1 handles ColorFragment colour
 * swatches. Kinds 2 and 3 move the fragment's activity to page 4. Kind 4 clears a
 * ClearTextDelegate's text. Any other kind forwards to an IconToggleDelegate. A target of the
 * wrong class throws ClassCastException at its cast.
 */
package app.ui.listener;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import app.ui.fragment.ColorFragment;
import app.ui.fragment.PointSetFragment;
import app.ui.fragment.SeqSetFragment;

import storage.ColorStore;
import textfield.ClearTextDelegate;
import textfield.IconToggleDelegate;

import com.tordadex.impressionslit.R;
import com.tordadex.impressionslit.ui.activity.PdfActivity;

public final class MultiClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public MultiClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        if (kind == 0) {
            PdfActivity activity = (PdfActivity) target;
            activity.onBackPressed();
            return;
        }
        if (kind == 1) {
            ColorFragment fragment = (ColorFragment) target;
            // Every swatch's hook is cleared first, so only the clicked one shows it afterwards.
            // An id that matches no case leaves all hooks cleared and returns.
            for (int i = 0; i < fragment.colorButtons.size(); i++) {
                fragment.colorButtons.get(i).setShowHook(false);
            }
            // btn11 to btn15 set selectedIndex 1 to 5 and apply the stored preset. btn16 sends
            // blue at index 6. btn21 to btn26 send fixed red, green and blue values from 0 to 255
            // without changing selectedIndex.
            int id = view.getId();
            if (id != R.id.btn11) {
                if (id != R.id.btn12) {
                    if (id != R.id.btn13) {
                        if (id != R.id.btn14) {
                            if (id != R.id.btn15) {
                                if (id != R.id.btn16) {
                                    switch (id) {
                                        case R.id.btn21:
                                            // For example, btn21 sends 255, 56, 77 and hooks
                                            // btn21, and selectedIndex keeps whatever value it
                                            // had.
                                            fragment.applyRgbColor(255, 56, 77);
                                            fragment.binding.btn21.setShowHook(true);
                                            return;
                                        case R.id.btn22:
                                            fragment.applyRgbColor(255, 172, 66);
                                            fragment.binding.btn22.setShowHook(true);
                                            return;
                                        case R.id.btn23:
                                            fragment.applyRgbColor(194, 101, 255);
                                            fragment.binding.btn23.setShowHook(true);
                                            return;
                                        case R.id.btn24:
                                            fragment.applyRgbColor(254, 178, 148);
                                            fragment.binding.btn24.setShowHook(true);
                                            return;
                                        case R.id.btn25:
                                            fragment.applyRgbColor(255, 164, 225);
                                            fragment.binding.btn25.setShowHook(true);
                                            return;
                                        case R.id.btn26:
                                            fragment.applyRgbColor(115, 242, 255);
                                            fragment.binding.btn26.setShowHook(true);
                                            return;
                                        default:
                                            return;
                                    }
                                } else {
                                    fragment.selectedIndex = 6;
                                    fragment.applyRgbColor(0, 0, 255);
                                    fragment.binding.btn16.setShowHook(true);
                                    fragment.binding.rbColorWarm.setChecked(true);
                                }
                            } else {
                                fragment.selectedIndex = 5;
                                fragment.binding.btn15.setShowHook(true);
                                // The radio is set from the picker type stored for index 5 before
                                // the preset is applied, so the radio and the colour come from the
                                // same slot.
                                fragment.checkRadio(ColorStore.getPickerType(fragment.mContext, 5));
                                fragment.applyPresetColor(5);
                                return;
                            }
                        } else {
                            fragment.selectedIndex = 4;
                            fragment.binding.btn14.setShowHook(true);
                            fragment.checkRadio(ColorStore.getPickerType(fragment.mContext, 4));
                            fragment.applyPresetColor(4);
                            return;
                        }
                    } else {
                        fragment.selectedIndex = 3;
                        fragment.binding.btn13.setShowHook(true);
                        fragment.checkRadio(ColorStore.getPickerType(fragment.mContext, 3));
                        fragment.applyPresetColor(3);
                        return;
                    }
                } else {
                    fragment.selectedIndex = 2;
                    fragment.binding.btn12.setShowHook(true);
                    fragment.checkRadio(ColorStore.getPickerType(fragment.mContext, 2));
                    fragment.applyPresetColor(2);
                    return;
                }
            } else {
                fragment.selectedIndex = 1;
                fragment.binding.btn11.setShowHook(true);
                fragment.checkRadio(ColorStore.getPickerType(fragment.mContext, 1));
                fragment.applyPresetColor(1);
                return;
            }
            // Only the btn16 branch reaches this point, because every other branch returns.
            fragment.applyPresetColor(6);
            return;
        }
        if(kind == 2) {
            PointSetFragment fragment = (PointSetFragment) target;
            // Kinds 2 and 3 behave the same and differ only in the fragment class the target is
            // cast to.
            fragment.activity.showPage(4);
            return;
        }
        if(kind == 3) {
            SeqSetFragment fragment = (SeqSetFragment) target;
            fragment.activity.showPage(4);
            return;
        }
        if(kind == 4) {
            ClearTextDelegate fragment = (ClearTextDelegate) target;
            EditText editText = fragment.editText;
            // A null EditText skips everything. A null Editable skips only the clear, and the icon
            // state is still refreshed.
            if (editText != null) {
                Editable value = editText.getText();
                if (value != null) value.clear();
                fragment.updateIconState();
            }
            return;
        }
        // Every kind other than 0 to 4 lands here.
        IconToggleDelegate fragment = (IconToggleDelegate) target;
        fragment.onIconClicked();
    }
}
