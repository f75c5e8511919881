/*
 * Builds and fills the about screen. createBinding inflates fragment_about and confirms that each
 * required child view exists, throwing with the resource name of the first one missing.
 * onViewCreated then shows the app version prefixed with V and attaches handlers to the update
 * button and the back arrow. onViewCreated reads viewBinding, so it relies on that binding having
 * been created first.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import base.BaseFragment;
import androidx.viewbinding.ViewBinding;
import databinding.FragmentAboutBinding;
import util.ViewFinder;

import com.tordadex.impressionslit.R;

public class AboutFragment extends BaseFragment {
    public static final int DEFAULT_STATE;
    /**
     * Set in onViewCreated from viewBinding; it stays null until then.
     */
    public FragmentAboutBinding binding;

    static {
        DEFAULT_STATE = 0;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public final void onViewCreated() {
        // The cast works only if viewBinding was built by createBinding below, which returns a
        // FragmentAboutBinding.
        TextView versionView = (binding = (FragmentAboutBinding) viewBinding).tvVersion;
        StringBuilder builder = new StringBuilder("V");
        Context context = requireActivity();
        String versionName;
        try {
            // Flag 0 asks for no extra package data, since only versionName is read. If the lookup
            // fails, the text falls back to just V.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        versionView.setText(builder.append(versionName).toString());
        // Clicks on the update button go to FragmentClickListener with this fragment and code 0.
        binding.btUpdate.setOnClickListener(new FragmentClickListener(this, 0));
        // The back arrow returns to the settings page.
        viewBinding.getRoot().findViewById(R.id.ib_back_app).setOnClickListener(v -> requireActivity().onBackPressed());
    }

    @Override
    public final ViewBinding createBinding(LayoutInflater inflater, ViewGroup group) {
        // The parent only supplies layout parameters; with attachToRoot false, attaching the view
        // is left to the caller.
        View view = inflater.inflate(R.layout.fragment_about, group, false);
        // id of the view that is checked next, reported if it is missing
        int id = R.id.bt_update;
        AppCompatButton btUpdate = (AppCompatButton) ViewFinder.findChildViewById(view, R.id.bt_update);
        if (btUpdate != null) {
            id = R.id.ib_back_app;
            // ib_back_app and tv1_about are only checked for presence and are not kept in the
            // binding; onViewCreated looks the back arrow up again by id.
            if (ViewFinder.findChildViewById(view, R.id.ib_back_app) != null) {
                id = R.id.tv1_about;
                if (ViewFinder.findChildViewById(view, R.id.tv1_about) != null) {
                    id = R.id.tv_version;
                    TextView tvVersion = (TextView) ViewFinder.findChildViewById(view, R.id.tv_version);
                    if (tvVersion != null) {
                        return new FragmentAboutBinding((ConstraintLayout) view, btUpdate, tvVersion);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
