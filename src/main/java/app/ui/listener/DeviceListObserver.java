package app.ui.listener;

import adapter.DeviceAdapter;
import adapter.DeviceListAdapter;

import androidx.lifecycle.Observer;

import com.tordadex.impressionslit.ui.activity.DeviceActivity;

import java.util.List;

public final class DeviceListObserver implements DeviceListAdapter.Callback,Observer,DeviceAdapter.Callback {
    public final DeviceActivity activity;

    public DeviceListObserver(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object t) {
        DeviceActivity activity = this.activity;
        // The observed value must be a List. It replaces the adapter's list before the adapter's
        // notifyDataSetChanged() is called.
        List data = (List) t;
        DeviceAdapter adapter = activity.deviceAdapter;
        adapter.devices = data;
        adapter.notifyDataSetChanged();
    }
}
