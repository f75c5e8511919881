/*
 * Holds the fragment_mic views. inflate builds the root from the layout and adds it to the parent
 * itself when asked. The private constructor then finds each child by id once, so callers read
 * fields instead of repeating lookups. getRoot hands that root back for the ViewBinding contract.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.tordadex.impressionslit.R;

/**
 * Views of fragment_mic (MicFragment).
 */
public final class MicBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final RadioGroup rgEffect;
    public final RadioGroup rgMicType;
    public final SeekBar sbMic;
    public final SwitchCompat swMic;

    private MicBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null when the layout has no such id, and the field then stays null
        // until first use fails.
        this.rgEffect = rootView.findViewById(R.id.rg_effect);
        this.rgMicType = rootView.findViewById(R.id.rg_mic_type);
        this.sbMic = rootView.findViewById(R.id.sb_mic);
        this.swMic = rootView.findViewById(R.id.sw_mic);
    }

    /**
     * Inflates fragment_mic into parent (attached when attachToParent) and looks its views up.
     */
    public static MicBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching, because with true it would return the
        // parent rather than the new root.
        View root = inflater.inflate(R.layout.fragment_mic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast requires the layout's root element to be a LinearLayout; any other root throws
        // ClassCastException here.
        return new MicBinding((LinearLayout) root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
