/*
 * Keeps ColorFragment's mode and visible picker in step with the colour-type radio group. Wheel
 * gives mode 1 with cv1 shown, warm gives mode 2 with cv2 shown, and ring gives mode 4 with cv4
 * shown; unknown ids change nothing.
 */
package app.ui.fragment;

import android.view.View;
import android.widget.RadioGroup;

import com.tordadex.impressionslit.R;

import java.util.Objects;

public final class ColorModeListener implements RadioGroup.OnCheckedChangeListener {
    public final ColorFragment owner;

    public ColorModeListener(ColorFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        Objects.requireNonNull(this.owner);
        if (checkedId == R.id.rb_color_wheel) {
            this.owner.mode = 1;
            this.owner.binding.cv1.setVisibility(View.VISIBLE);
            this.owner.binding.cv2.setVisibility(View.INVISIBLE);
        } else if (checkedId == R.id.rb_color_ring) {
            this.owner.mode = 4;
            this.owner.binding.cv1.setVisibility(View.INVISIBLE);
            this.owner.binding.cv2.setVisibility(View.INVISIBLE);
            this.owner.binding.cv3.setVisibility(View.INVISIBLE);
            this.owner.binding.cv4.setVisibility(View.VISIBLE);
            return;
        } else if (checkedId != R.id.rb_color_warm) {
            return;
        } else {
            this.owner.mode = 2;
            this.owner.binding.cv1.setVisibility(View.INVISIBLE);
            this.owner.binding.cv2.setVisibility(View.VISIBLE);
        }
        // Shared tail for the wheel and warm branches. The ring branch returns before reaching it,
        // having hidden cv3 itself, and no branch ever shows cv3.
        this.owner.binding.cv3.setVisibility(View.INVISIBLE);
        this.owner.binding.cv4.setVisibility(View.INVISIBLE);
    }
}
