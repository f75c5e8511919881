/*
 * Handles clicks on the name-edit screen. Action 0 empties the name field. Any other action
 * switches the hosting control activity to page 4 and then stores the field's text as the device's
 * name through the device DAO.
 */
package app.ui.fragment;

import android.view.View;

import com.tordadex.impressionslit.MyApp;
import com.tordadex.impressionslit.data.AppDatabase;

public final class ModifyNameClickListener implements View.OnClickListener {

    /**
     * Supplies the binding, the loaded device and the activity reference; the fragment's
     * onViewCreated must have run before a click arrives.
     */
    public final ModifyNameFragment fragment;
    public final int action;

    public ModifyNameClickListener(ModifyNameFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        switch (action) {
            case 0:
                fragment.binding.etName.setText("");
                break;
            default:
                ModifyNameFragment f = fragment;

                // Same flag onViewCreated used, so the activity reference set there is the one called
                // here.
                if (MyApp.getInstance().useControlActivity2) {
                    f.activity2.showPage(4);
                } else {
                    f.activity1.showPage(4);
                }

                // The text is read at click time and stored as typed, so an empty field saves an
                // empty name.
                f.device.name = f.binding.etName.getText().toString();
                AppDatabase.getInstance().deviceDao().update(f.device);

                break;

        }
    }
}
