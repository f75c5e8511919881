/*
 * Lists the stored devices and turns user actions into BLE work. onCreate sets up BleManager once,
 * builds the two lists and two dialogs, and observes scan results, new connections and
 * disconnections through the app.ui.listener classes. onResume reloads the stored list from the
 * database. A tap sets MyApp's current address and flags, starts a connection and opens the
 * matching control screen. A long press fills in and shows the delete dialog, and tapping a scan
 * result records the target and connects.
 */
package com.tordadex.impressionslit.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.DeviceAdapter;
import adapter.DeviceListAdapter;
import app.ui.listener.DeviceActionClickListener;
import app.ui.listener.DeviceClickListener;
import app.ui.listener.DeviceDataObserver;
import app.ui.listener.DeviceListObserver;
import base.BaseActivity;
import ble.BleManager;
import entity.Device;
import model.BleViewModel;
import model.ScannedDevice;
import permission.PermissionChecker;

import com.tordadex.impressionslit.MyApp;
import com.tordadex.impressionslit.R;
import com.tordadex.impressionslit.data.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: the stored devices, the scan dialog that adds one, the delete dialog, and the way into
 * the control screens. The listeners in app.ui.listener read and write these fields.
 */
public class DeviceActivity extends BaseActivity implements DeviceListAdapter.Callback, DeviceAdapter.Callback {
    /**
     * Request code of this screen, read by its listeners.
     */
    public static final int REQUEST_CODE = 1;
    public PermissionChecker bleChecker;
    public AppDatabase database;
    /**
     * The list last read in onResume; null until the first resume.
     */
    public List<Device> devices;
    public DeviceListAdapter listAdapter;
    public DeviceAdapter deviceAdapter;
    public AlertDialog scanDialog;
    public AlertDialog deleteDialog;
    /**
     * The device the delete dialog is about, set by the long press.
     */
    public Device selectedDevice;
    /**
     * Kept so the dialog text can be rewritten on each long press.
     */
    private TextView deleteMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        // Set up once: a launcher created again (rotation) keeps the running scan, its callback,
        // its 30 s stop and the view model it posts to.
        BleManager manager = BleManager.getInstance();
        if (manager.mScanCallback == null) {
            manager.init(this);
        }
        if (manager.bleViewModel == null) {
            manager.bleViewModel = new BleViewModel();
        }
        BleViewModel viewModel = manager.bleViewModel;
        bleChecker = new PermissionChecker(this);
        database = AppDatabase.getInstance();

        // onResume fills the list
        listAdapter = new DeviceListAdapter(new ArrayList<>(), this);
        RecyclerView deviceList = findViewById(R.id.rv_devices);
        deviceList.setLayoutManager(new LinearLayoutManager(this));
        deviceList.setAdapter(listAdapter);
        // Kind 0 of each listener class serves the scan and manual buttons; kind 1 serves the
        // delete dialog's confirm and cancel.
        findViewById(R.id.btn_scan).setOnClickListener(new DeviceActionClickListener(this, 0));
        findViewById(R.id.btn_manual).setOnClickListener(new DeviceClickListener(this, 0));

        View scanView = getLayoutInflater().inflate(R.layout.device_dialog_scan, null);
        deviceAdapter = new DeviceAdapter(new ArrayList<>(), this);
        RecyclerView scanList = scanView.findViewById(R.id.rv_scan);
        scanList.setLayoutManager(new LinearLayoutManager(this));
        scanList.setAdapter(deviceAdapter);
        // Created once here and reused for every scan.
        scanDialog = new AlertDialog.Builder(this).setTitle(R.string.device_scan_title).setView(scanView).create();

        View deleteView = getLayoutInflater().inflate(R.layout.device_dialog_delete, null);
        deleteMessage = deleteView.findViewById(R.id.tv_delete_message);
        deleteView.findViewById(R.id.btn_delete_cancel).setOnClickListener(new DeviceClickListener(this, 1));
        deleteView.findViewById(R.id.btn_delete_confirm).setOnClickListener(new DeviceActionClickListener(this, 1));
        deleteDialog = new AlertDialog.Builder(this).setTitle(R.string.device_delete_title).setView(deleteView).create();

        // The observers are tied to this activity's lifecycle, so a recreated launcher registers
        // fresh ones on the same view model while the old ones are dropped.
        viewModel.getScanResults().observe(this, new DeviceListObserver(this));
        viewModel.getConnectedDevices().observe(this, new DeviceDataObserver(this, 0));
        viewModel.getDisconnectedAddress().observe(this, new DeviceDataObserver(this, 1));
    }

    /**
     * Reads the stored devices each time the list comes to the front, so a rename made on a
     * control screen shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A main-thread query, which AppDatabase's builder allows; the adapter receives the same
        // list object that devices holds.
        devices = database.deviceDao().getAll();
        listAdapter.setDevices(devices);
    }

    /**
     * The one rule from a stored type (BleManager's scan numbering) to the control screen and the
     * colour frames: type 1, the "RGBW LED" found by its name, runs on ControlActivity2 with RGB
     * frames; every type found by service UUID (2 to 34) runs on ControlActivity1 with hue and
     * saturation. Sets MyApp's flags and returns the screen to open.
     */
    public static Class<?> applyDeviceType(int type) {
        // Example: type 1 sets both flags true and returns ControlActivity2; type 5, or 0, sets
        // both false and returns ControlActivity1.
        boolean rgbw = type == 1;
        MyApp.getInstance().useControlActivity2 = rgbw;
        MyApp.getInstance().rgbMode = rgbw;
        return rgbw ? ControlActivity2.class : ControlActivity1.class;
    }

    /**
     * Makes the device current and opens its control screen; connects it first unless BleManager
     * already holds it.
     */
    @Override
    public void onDeviceClick(Device device) {
        // The address and flags are set before startActivity, because the control screen copies
        // the address and picks its mode page when it is created.
        MyApp.deviceAddress = device.address;
        Class<?> screen = applyDeviceType(device.type);
        BleManager manager = BleManager.getInstance();
        // The screen starts right after connect is called, without waiting for the link;
        // getRemoteDevice throws for a malformed stored address.
        manager.connect(manager.bluetoothAdapter.getRemoteDevice(device.address));
        startActivity(new Intent(this, screen));
    }

    @Override
    public void onDeviceLongClick(Device device) {
        // The delete confirm listener acts on whichever device this field holds when it is
        // clicked.
        selectedDevice = device;
        deleteMessage.setText(getString(R.string.device_delete_message, device.name));
        deleteDialog.show();
    }

    /**
     * Picking a scan result connects it; DeviceDataObserver 0 stores it once connected.
     */
    @Override
    public void onScanClick(ScannedDevice scannedDevice) {
        // The target is recorded before connecting, so it is already set when the connection is
        // reported.
        BleManager.getInstance().bleViewModel.targetAddress = scannedDevice.device.getAddress();
        BleManager.getInstance().connect(scannedDevice.device);
    }
}
