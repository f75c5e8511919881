/*
 * Backs the scan dialog's list: each row shows a found device's name and address from the list
 * held in devices, and a tap passes that row's ScannedDevice to the callback. The list is public
 * and swapped from outside, and the adapter never notifies RecyclerView of a change by itself.
 */
package adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import model.ScannedDevice;

import com.tordadex.impressionslit.R;

import java.util.List;

/**
 * The scan results in DeviceActivity's scan dialog. DeviceListObserver replaces `devices` with each
 * new result list; a tap goes to the callback.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.Holder> {

    /**
     * Row action. Empty default, since DeviceListObserver takes this type without handling rows.
     */
    public interface Callback {
        default void onScanClick(ScannedDevice device) {
        }
    }

    /**
     * Public and not final so the list can be swapped; a null list counts as empty in
     * getItemCount.
     */
    public List<ScannedDevice> devices;
    public final Callback callback;

    public DeviceAdapter(List<ScannedDevice> devices, Callback callback) {
        this.devices = devices;
        this.callback = callback;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.device_item_scan, parent, false));
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ScannedDevice scannedDevice = devices.get(position);
        // A device that reported no name gives a null name, and setText then shows an empty title.
        holder.name.setText(scannedDevice.device.getName());
        holder.address.setText(scannedDevice.device.getAddress());
        // The lambda captures this row's device, and a recycled holder gets a new listener on
        // every bind, so a tap never reports the row the holder showed before.
        holder.itemView.setOnClickListener(v -> callback.onScanClick(scannedDevice));
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView address;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_scan_name);
            address = view.findViewById(R.id.tv_scan_address);
        }
    }
}
