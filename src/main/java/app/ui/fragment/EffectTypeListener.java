/*
 * Listener for the effect radio group. For the four effect ids, it fetches the CommandBuilder
 * singleton and requires it to be non-null, throwing NullPointerException otherwise, and it
 * ignores any other id. It holds no state, so the shared INSTANCE can serve any group.
 */
package app.ui.fragment;

import android.widget.RadioGroup;

import com.tordadex.impressionslit.R;

import ble.CommandBuilder;

import java.util.Objects;

public final class EffectTypeListener implements RadioGroup.OnCheckedChangeListener {

    public static final EffectTypeListener INSTANCE = new EffectTypeListener();

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rb_classic:
            case R.id.rb_disco:
            case R.id.rb_dynamic:
            case R.id.rb_soft:
                CommandBuilder commandBuilder = CommandBuilder.getInstance();
                Objects.requireNonNull(commandBuilder);
                return;
            default:
                return;
        }
    }
}
