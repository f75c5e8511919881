/*
 * Screen with a seek bar, an edit field and two buttons, hosted by ControlActivity1. createBinding
 * checks that the layout has every required view and builds PointSetBinding from them.
 * onViewCreated keeps the binding and the host activity, echoes the seek bar's value into a label,
 * and gives each button a click listener object created with this fragment and a number.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.ui.listener.MultiClickListener;
import base.BaseFragment;
import com.tordadex.impressionslit.R;
import com.tordadex.impressionslit.ui.activity.ControlActivity1;
import databinding.PointSetBinding;
import util.ViewFinder;

public class PointSetFragment extends BaseFragment {

    public PointSetBinding binding;
    public ControlActivity1 activity;

    /**
     * Inflates the layout and checks the required views in order. The first missing id stays in
     * missingId, and its resource name goes into the NullPointerException. Guidelines and
     * rl_sb_speed are only checked for presence, while the buttons, edit field, seek bar and label
     * go into PointSetBinding.
     */
    @Override
    public final ViewBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_point_set, container, false);
        int missingId;
        missingView:
        {
            missingId = R.id.bt_cancel;
            AppCompatButton btCancel = (AppCompatButton) ViewFinder.findChildViewById(view, missingId);
            if (btCancel == null) break missingView;
            missingId = R.id.bt_yes;
            AppCompatButton btYes = (AppCompatButton) ViewFinder.findChildViewById(view, missingId);
            if (btYes == null) break missingView;
            missingId = R.id.et_point;
            EditText etPoint = (EditText) ViewFinder.findChildViewById(view, missingId);
            if (etPoint == null) break missingView;
            missingId = R.id.gl_cl_h1;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.gl_cl_h2;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.gl_cl_v1;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.gl_cl_v2;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.gl_h1;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.rl_sb_speed;
            if (ViewFinder.findChildViewById(view, missingId) == null) break missingView;
            missingId = R.id.sb_number;
            SeekBar sbNumber = (SeekBar) ViewFinder.findChildViewById(view, missingId);
            if (sbNumber == null) break missingView;
            missingId = R.id.tv_num;
            TextView tvNum = (TextView) ViewFinder.findChildViewById(view, missingId);
            if (tvNum == null) break missingView;
            return new PointSetBinding((ConstraintLayout) view, btCancel, btYes, etPoint, sbNumber, tvNum);
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated() {

        binding = (PointSetBinding) viewBinding;
        // Throws ClassCastException unless getActivity() returns a ControlActivity1.
        activity = (ControlActivity1) getActivity();

        binding.sbNumber.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the point_num string followed by the progress, so progress 12
                // appends "12". The label updates on user drags and on progress set from code
                // alike.
                binding.tvNum.setText(requireContext().getString(R.string.point_num) + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Each listener is constructed with this fragment and a number, and the click handling
        // lives in that listener class.
        binding.btCancel.setOnClickListener(new MultiClickListener(this, 2));
        binding.btYes.setOnClickListener(new FragmentClickListener(this, 6));

    }
}
