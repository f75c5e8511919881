/*
 * Backs the stored-device list on DeviceActivity: each Device becomes a row with name, address and
 * a status read live from BleManager. Long presses and taps go to the callback. setDevices swaps
 * the whole list and redraws it, and that redraw is also when each row's status is read again.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ble.BleManager;
import entity.Device;

import com.tordadex.impressionslit.R;

import java.util.List;

/**
 * The stored devices on DeviceActivity: name, address and whether BleManager holds a connection.
 * A tap and a long press go to the callback.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.Holder> {

    /**
     * Row actions. Empty defaults, since DeviceListObserver takes this type without handling rows.
     */
    public interface Callback {
        default void onDeviceClick(Device device) {
        }

        default void onDeviceLongClick(Device device) {
        }
    }

    /**
     * A null list counts as empty in getItemCount; setDevices is the only method here that
     * replaces it and also redraws.
     */
    public List<Device> devices;
    public final Callback callback;

    public DeviceListAdapter(List<Device> devices, Callback callback) {
        this.devices = devices;
        this.callback = callback;
    }

    /**
     * Shows the given list (the listeners hand over a fresh read of the database).
     */
    public void setDevices(List<Device> devices) {
        this.devices = devices;
        // No diff is computed, so every visible row rebinds, which also re-reads each row's
        // connection state.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.device_item_stored, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Device device = devices.get(position);
        holder.name.setText(device.name);
        holder.address.setText(device.address);
        // The connection state is taken from BleManager at bind time and is not kept in Device. A
        // row's status therefore changes on screen only when that row is bound again, for example
        // after setDevices.
        boolean connected = BleManager.getInstance().isConnected(device.address);
        holder.status.setText(connected ? R.string.device_connected : R.string.device_disconnected);
        holder.status.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                connected ? R.color.device_status_on : R.color.device_status_off));
        holder.itemView.setOnClickListener(v -> callback.onDeviceClick(device));
        // Returning true consumes the long press, so no ordinary click follows it.
        holder.itemView.setOnLongClickListener(v -> {
            callback.onDeviceLongClick(device);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView address;
        public final TextView status;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_device_name);
            address = view.findViewById(R.id.tv_device_address);
            status = view.findViewById(R.id.tv_device_status);
        }
    }
}
