/*
 * Reacts to the microphone source choice. Choosing the device mic makes the effect group visible
 * and selects the soft effect, while choosing the phone mic hides the group and fetches
 * CommandBuilder. Ids other than these two buttons are ignored.
 */
package app.ui.fragment;

import android.view.View;
import android.widget.RadioGroup;

import com.tordadex.impressionslit.R;

import ble.CommandBuilder;

import java.util.Objects;

public final class MicDeviceListener implements RadioGroup.OnCheckedChangeListener {
    public final MicFragment owner;

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        MicFragment micFragment = this.owner;
        Objects.requireNonNull(micFragment);
        switch (checkedId) {
            case R.id.rb_mic_device:
                // check fires rgEffect's own change listener, so this branch fetches
                // CommandBuilder itself only when soft is already checked.
                if (this.owner.binding.rgEffect.getCheckedRadioButtonId() != R.id.rb_soft) {
                    this.owner.binding.rgEffect.check(R.id.rb_soft);
                } else {
                    CommandBuilder commandBuilder = CommandBuilder.getInstance();
                    Objects.requireNonNull(commandBuilder);
                }
                this.owner.binding.rgEffect.setVisibility(View.VISIBLE);
                return;
            case R.id.rb_mic_phone:
                this.owner.binding.rgEffect.setVisibility(View.INVISIBLE);
                CommandBuilder commandBuilder = CommandBuilder.getInstance();
                Objects.requireNonNull(commandBuilder);
                return;
            default:
                return;
        }
    }

    public MicDeviceListener(MicFragment owner) {
        this.owner = owner;
    }
}
