/*
 * Lets the user rename the stored device whose address is MyApp.deviceAddress. onViewCreated loads
 * that device row, fills the edit field with its name and keeps the hosting activity under the
 * type chosen by useControlActivity2. It then wires the three buttons. ModifyNameClickListener and
 * FragmentClickListener act through this fragment's public fields. createBinding inflates the
 * layout and checks for each required child, throwing if one is absent.
 */
package app.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tordadex.impressionslit.MyApp;
import com.tordadex.impressionslit.R;
import com.tordadex.impressionslit.data.AppDatabase;
import com.tordadex.impressionslit.ui.activity.ControlActivity1;
import com.tordadex.impressionslit.ui.activity.ControlActivity2;

import util.ViewFinder;
import androidx.viewbinding.ViewBinding;
import base.BaseFragment;
import entity.Device;
import databinding.ModifyNameBinding;

/**
 * Edits the stored name of the device at MyApp.deviceAddress.
 */
public class ModifyNameFragment extends BaseFragment {

    /**
     * Set in onViewCreated and read by the click listeners to reach the name field.
     */
    public ModifyNameBinding binding;
    /**
     * Only one of activity1 and activity2 is assigned, picked by MyApp useControlActivity2; the
     * other stays null.
     */
    public ControlActivity1 activity1;
    public ControlActivity2 activity2;
    /**
     * Row loaded from the database; the confirm listener writes the edited name into this object
     * and passes it to update.
     */
    public Device device;

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onViewCreated() {
        // The cast matches the type that createBinding returns.
        binding = (ModifyNameBinding) viewBinding;

        // The row is read again each time the view is created, so the field always starts from the
        // stored name.
        device = AppDatabase.getInstance().deviceDao().findByAddress(MyApp.deviceAddress);

        // The cast must match the hosting activity's real class, or it throws ClassCastException.
        if (MyApp.getInstance().useControlActivity2) {
            activity2 = (ControlActivity2) getActivity();
        } else {
            activity1 = (ControlActivity1) getActivity();
        }

        binding.etName.setText(device.name);

        // Clear and confirm share ModifyNameClickListener as actions 0 and 1; cancel passes 4, the
        // same number confirm hands to showPage.
        binding.tvClean.setOnClickListener(new ModifyNameClickListener(this, 0));
        binding.btCancel.setOnClickListener(new FragmentClickListener(this, 4));
        binding.btYes.setOnClickListener(new ModifyNameClickListener(this, 1));
    }

    @Override
    public final ViewBinding createBinding(LayoutInflater inflater, ViewGroup viewGroup) {
        // attachToRoot is false, so the inflated root is returned unattached and the fragment
        // machinery adds it.
        View view = inflater.inflate(R.layout.fragment_modify_name, viewGroup, false);
        // missingId always holds the ID of the view being checked, so when a lookup returns null
        // the exception names exactly that view.
        int missingId = R.id.bt_cancel;
        AppCompatButton btCancel = (AppCompatButton) ViewFinder.findChildViewById(view, R.id.bt_cancel);
        if (btCancel != null) {
            missingId = R.id.bt_yes;
            AppCompatButton btYes = (AppCompatButton) ViewFinder.findChildViewById(view, R.id.bt_yes);
            if (btYes != null) {
                missingId = R.id.et_name;
                EditText etName = (EditText) ViewFinder.findChildViewById(view, R.id.et_name);
                if (etName != null) {
                    missingId = R.id.gl_cl_h1;
                    // The guideline views are only checked for presence; they are not passed into
                    // the binding.
                    if (ViewFinder.findChildViewById(view, R.id.gl_cl_h1) != null) {
                        missingId = R.id.gl_cl_h2;
                        if (ViewFinder.findChildViewById(view, R.id.gl_cl_h2) != null) {
                            missingId = R.id.gl_cl_h3;
                            if (ViewFinder.findChildViewById(view, R.id.gl_cl_h3) != null) {
                                missingId = R.id.gl_cl_v1;
                                if (ViewFinder.findChildViewById(view, R.id.gl_cl_v1) != null) {
                                    missingId = R.id.gl_cl_v2;
                                    if (ViewFinder.findChildViewById(view, R.id.gl_cl_v2) != null) {
                                        missingId = R.id.gl_h1;
                                        if (ViewFinder.findChildViewById(view, R.id.gl_h1) != null) {
                                            missingId = R.id.tv_clean;
                                            TextView tvClean = (TextView) ViewFinder.findChildViewById(view,
                                                    R.id.tv_clean);
                                            if (tvClean != null) {
                                                return new ModifyNameBinding((ConstraintLayout) view, btCancel, btYes,
                                                        etName, tvClean);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above failed; getResourceName turns the stored ID into a
        // readable resource name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
