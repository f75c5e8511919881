/*
 * Settings page with three steps. createBinding inflates the layout, requires every listed layout,
 * guideline and the auto-connect switch, and returns a SettingBinding holding the root and eight
 * clickable layouts. onViewCreated casts the host activity according to MyApp's
 * useControlActivity2 flag, then gives each of those layouts a SettingClickListener or
 * SettingActionListener with a mode number. Those listeners call back into dispatchCommand, which
 * forwards a page number to whichever host field onViewCreated filled, so the flag and the host
 * type must agree for as long as the page is in use.
 */
package app.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import base.BaseFragment;
import androidx.viewbinding.ViewBinding;
import com.tordadex.impressionslit.MyApp;
import com.tordadex.impressionslit.R;
import com.tordadex.impressionslit.data.AppDatabase;
import com.tordadex.impressionslit.ui.activity.ControlActivity1;
import com.tordadex.impressionslit.ui.activity.ControlActivity2;
import databinding.SettingBinding;
import util.ViewFinder;

public class SettingFragment extends BaseFragment {
    public static final int ACTION_NONE = 0;
    /**
     * Assigned in onViewCreated and null until then.
     */
    public SettingBinding binding;
    /**
     * Set only when useControlActivity2 is false at onViewCreated; read by dispatchCommand.
     */
    public ControlActivity1 basicActivity;
    /**
     * Set only when useControlActivity2 is true at onViewCreated; the other host field then stays
     * null.
     */
    public ControlActivity2 proActivity;


    @Override
    public final ViewBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the root is returned unattached and the container only
        // supplies layout parameters.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Each required view is looked up in turn; the id of the first missing one is reported
        int i = R.id.cl_app;
        // 22 ids are checked in this fixed order: nine cl_ layouts, nine gl_cl guidelines, gl_h1,
        // gl_v1, gl_v2 and finally sw_auto_connect.
        ConstraintLayout clApp = (ConstraintLayout) ViewFinder.findChildViewById(view, R.id.cl_app);
        if (clApp != null) {
            i = R.id.cl_auto_connect;
            // cl_auto_connect is required but not kept in the binding, so onViewCreated gives it
            // no listener.
            if (ViewFinder.findChildViewById(view, R.id.cl_auto_connect) != null) {
                i = R.id.cl_company;
                ConstraintLayout clCompany = (ConstraintLayout) ViewFinder.findChildViewById(view, R.id.cl_company);
                if (clCompany != null) {
                    i = R.id.cl_modify_name;
                    ConstraintLayout clModifyName = (ConstraintLayout) ViewFinder.findChildViewById(view, R.id.cl_modify_name);
                    if (clModifyName != null) {
                        i = R.id.cl_point;
                        ConstraintLayout clPoint = (ConstraintLayout) ViewFinder.findChildViewById(view, R.id.cl_point);
                        if (clPoint != null) {
                            i = R.id.cl_schedule;
                            ConstraintLayout clSchedule = (ConstraintLayout) ViewFinder.findChildViewById(view, R.id.cl_schedule);
                            if (clSchedule != null) {
                                i = R.id.cl_seq;
                                ConstraintLayout clSeq = (ConstraintLayout) ViewFinder.findChildViewById(view, R.id.cl_seq);
                                if (clSeq != null) {
                                    i = R.id.cl_use;
                                    ConstraintLayout clUse = (ConstraintLayout) ViewFinder.findChildViewById(view, R.id.cl_use);
                                    if (clUse != null) {
                                        i = R.id.cl_website;
                                        ConstraintLayout clWebsite = (ConstraintLayout) ViewFinder.findChildViewById(view,
                                                R.id.cl_website);
                                        if (clWebsite != null) {
                                            i = R.id.gl_cl1_v1;
                                            if (ViewFinder.findChildViewById(view, R.id.gl_cl1_v1) != null) {
                                                i = R.id.gl_cl2_v1;
                                                if (ViewFinder.findChildViewById(view, R.id.gl_cl2_v1) != null) {
                                                    i = R.id.gl_cl3_v1;
                                                    if (ViewFinder.findChildViewById(view, R.id.gl_cl3_v1) != null) {
                                                        i = R.id.gl_cl4_v1;
                                                        if (ViewFinder.findChildViewById(view, R.id.gl_cl4_v1) != null) {
                                                            i = R.id.gl_cl5_v1;
                                                            if (ViewFinder.findChildViewById(view, R.id.gl_cl5_v1) != null) {
                                                                i = R.id.gl_cl6_v1;
                                                                if (ViewFinder.findChildViewById(view, R.id.gl_cl6_v1) != null) {
                                                                    i = R.id.gl_cl7_v1;
                                                                    if (ViewFinder.findChildViewById(view, R.id.gl_cl7_v1) != null) {
                                                                        i = R.id.gl_cl8_v1;
                                                                        if (ViewFinder.findChildViewById(view, R.id.gl_cl8_v1) != null) {
                                                                            i = R.id.gl_cl9_v1;
                                                                            if (ViewFinder.findChildViewById(view, R.id.gl_cl9_v1) != null) {
                                                                                i = R.id.gl_h1;
                                                                                if (ViewFinder.findChildViewById(view, R.id.gl_h1) != null) {
                                                                                    i = R.id.gl_v1;
                                                                                    if (ViewFinder.findChildViewById(view, R.id.gl_v1) != null) {
                                                                                        i = R.id.gl_v2;
                                                                                        if (ViewFinder.findChildViewById(view, R.id.gl_v2) != null) {
                                                                                            i = R.id.sw_auto_connect;
                                                                                            if (ViewFinder.findChildViewById(view,
                                                                                                    R.id.sw_auto_connect) != null) {
                                                                                                // Only the root and eight layouts are kept; the
                                                                                                // other views just have to exist. Every field has
                                                                                                // the same type, so the argument order (app,
                                                                                                // company, modify name, point, schedule, seq, use,
                                                                                                // website) must match SettingBinding's constructor,
                                                                                                // or the wrong layout gets each listener without any
                                                                                                // compile error.
                                                                                                return new SettingBinding((ConstraintLayout) view,
                                                                                                        clApp, clCompany, clModifyName, clPoint,
                                                                                                        clSchedule, clSeq, clUse, clWebsite);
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
            }
        }
        // Reached only after a failed lookup, with i still naming that view. For example, if
        // gl_cl5_v1 is missing, every earlier check passed and the message names gl_cl5_v1.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated() {
        // viewBinding comes from BaseFragment, and this cast throws ClassCastException unless it
        // holds a SettingBinding.
        binding = (SettingBinding) viewBinding;

        AppDatabase.getInstance().deviceDao().findByAddress(MyApp.deviceAddress);
        // The host's class must match useControlActivity2. The wrong cast throws ClassCastException, and the
        // other activity field stays null.
        if (MyApp.getInstance().useControlActivity2) {
            proActivity = (ControlActivity2) requireActivity();
        } else {
            basicActivity = (ControlActivity1) requireActivity();
        }

        // The listener class and mode fix each layout's action: app shows page 5, seq shows 6,
        // point shows 7, modify name shows 6 or 8 depending on the flag, schedule shows 9, and
        // website opens the browser.
        binding.clApp.setOnClickListener(new SettingClickListener(this, 0));
        binding.clSeq.setOnClickListener(new SettingActionListener(this, 0));
        binding.clPoint.setOnClickListener(new SettingClickListener(this, 1));
        binding.clModifyName.setOnClickListener(new SettingActionListener(this, 1));
        binding.clSchedule.setOnClickListener(new SettingClickListener(this, 2));
        binding.clWebsite.setOnClickListener(new SettingActionListener(this, 2));
        // Under ControlActivity2, the seq and point layouts are set to GONE. This removes them
        // from view and from layout space, so their clicks cannot be reached there.
        if (MyApp.getInstance().useControlActivity2) {
            binding.clSeq.setVisibility(View.GONE);
            binding.clPoint.setVisibility(View.GONE);
        }

        // Company and use both open PdfActivity, with type extras 1 and 2 respectively.
        binding.clCompany.setOnClickListener(new SettingClickListener(this, 3));
        binding.clUse.setOnClickListener(new SettingActionListener(this, 3));
    }

    /**
     * Forwards a page number to the host activity. onViewCreated must have run first, otherwise the
     * chosen activity field is null and this throws NullPointerException. useControlActivity2 must also still
     * hold the value it had then, since only one of the two fields is set.
     */
    public final void dispatchCommand(int command) {
        // The listeners only pass 5, 6, 7, 8 or 9 as the command value.
        if (MyApp.getInstance().useControlActivity2) {
            proActivity.showPage(command);
        } else {
            basicActivity.showPage(command);
        }
    }
}
