/*
 * Gives every page one lifecycle. onAttach keeps the context, and onCreateView asks the subclass
 * for its binding and returns its root. The framework's onViewCreated then calls the no-argument
 * hook, by which time viewBinding is set.
 */
package base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

/**
 * A page built from its view binding: createBinding inflates the layout, and onViewCreated() wires
 * the views once they exist. mContext is the host, set on attach.
 */
public abstract class BaseFragment extends Fragment {
    public ViewBinding viewBinding;
    public Context mContext;

    public abstract ViewBinding createBinding(LayoutInflater inflater, ViewGroup container);

    public abstract void onViewCreated();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // viewBinding is stored before the root is returned, so the hook can use it. This class
        // never clears it when the view goes away.
        viewBinding = createBinding(inflater, container);
        return viewBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated();
    }
}
