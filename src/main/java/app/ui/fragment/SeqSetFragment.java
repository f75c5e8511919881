/*
 * Builds a settings page in two steps. createBinding inflates the layout, checks that each
 * required child view exists, and packs both buttons and the wheel into a SeqSetBinding.
 * onViewCreated casts the base class's viewBinding back to that type, attaches click listeners and
 * fills the wheel with six three-letter orders.
 */
package app.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.listener.MultiClickListener;
import base.BaseFragment;
import androidx.viewbinding.ViewBinding;
import com.tordadex.impressionslit.R;
import com.tordadex.impressionslit.ui.activity.ControlActivity1;
import com.itheima.wheelpicker.WheelPicker;
import databinding.SeqSetBinding;
import util.ViewFinder;

import java.util.ArrayList;

/**
 * Settings page for choosing one of six colour-channel orders on a wheel. Its cancel and confirm
 * buttons are wired in onViewCreated.
 */
public class SeqSetFragment extends BaseFragment {
    public static final int DEFAULT_INDEX = 0;
    public SeqSetBinding binding;
    /**
     * Host cast to ControlActivity1 in onViewCreated. It is null if getActivity returns null at
     * that point, because casting null succeeds; any other host type throws ClassCastException.
     */
    public ControlActivity1 activity;


    @Override
    public final ViewBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the root comes back unattached and the container only supplies
        // layout parameters.
        View view = inflater.inflate(R.layout.fragment_seq_set, container, false);
        // Each required view is looked up in turn; the id of the first missing one is reported
        int i = R.id.bt_cancel;
        AppCompatButton btCancel = (AppCompatButton) ViewFinder.findChildViewById(view, R.id.bt_cancel);
        if (btCancel != null) {
            i = R.id.bt_yes;
            AppCompatButton btYes = (AppCompatButton) ViewFinder.findChildViewById(view, R.id.bt_yes);
            if (btYes != null) {
                i = R.id.gl_cl_h1;
                if (ViewFinder.findChildViewById(view, R.id.gl_cl_h1) != null) {
                    i = R.id.gl_cl_h2;
                    if (ViewFinder.findChildViewById(view, R.id.gl_cl_h2) != null) {
                        i = R.id.gl_cl_v1;
                        if (ViewFinder.findChildViewById(view, R.id.gl_cl_v1) != null) {
                            i = R.id.gl_cl_v2;
                            if (ViewFinder.findChildViewById(view, R.id.gl_cl_v2) != null) {
                                i = R.id.gl_h1;
                                if (ViewFinder.findChildViewById(view, R.id.gl_h1) != null) {
                                    i = R.id.wp_line;
                                    WheelPicker wpLine = (WheelPicker) ViewFinder.findChildViewById(view, R.id.wp_line);
                                    if (wpLine != null) {
                                        // The six guidelines are only required to exist, while the
                                        // binding keeps the root, both buttons and the wheel. The
                                        // root cast throws ClassCastException if the layout's root
                                        // is not a ConstraintLayout.
                                        return new SeqSetBinding((ConstraintLayout) view, btCancel, btYes, wpLine);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup, with i still holding that view's id. For example, if
        // only wp_line is missing, every earlier check passes and the message carries wp_line's
        // full resource name.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated() {
        // The cast succeeds only when viewBinding holds a SeqSetBinding, the type createBinding
        // returns.
        binding = (SeqSetBinding) viewBinding;
        activity = (ControlActivity1) getActivity();
        // Cancel and confirm use different listener classes, each given this fragment and a fixed
        // mode number.
        binding.btCancel.setOnClickListener(new MultiClickListener(this, 3));
        binding.btYes.setOnClickListener(new FragmentClickListener(this, 7));

        ArrayList<String> list = new ArrayList<>();
        list.add("RGB");
        list.add("RBG");
        list.add("GRB");
        list.add("GBR");
        list.add("BRG");
        list.add("BGR");

        // List position 0 is RGB and position 5 is BGR, so a wheel index maps to the order at that
        // place in this list.
        binding.wpLine.setData(list);

    }
}
