/*
 * Holds BLE state as LiveData that screens observe. setValue must run on the main thread, so
 * writes from BLE threads go through postValue. Its last value is what a newly attached observer
 * receives first. All fields but rssiData are created with the model.
 */
package model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;
import java.util.Map;

/**
 * BLE state handed from BleManager to the screens. BleManager posts from BLE threads.
 */
public class BleViewModel extends ViewModel {
    /** Address to connect when a scan sees it; "" for none. */
    public String targetAddress = "";
    /** RSSI per address, created by BleManager on the first reading. */
    public MutableLiveData<Map> rssiData;
    /**
     * Raw Map type: the key and value types are unchecked, so readers cast what they get out.
     */
    private final MutableLiveData<Map> connectedDevices = new MutableLiveData<>();
    private final MutableLiveData<String> disconnectedAddress = new MutableLiveData<>();
    private final MutableLiveData<List> scanResults = new MutableLiveData<>();
    /**
     * Starts at FALSE so the first read never yields null.
     */
    private final MutableLiveData<Boolean> scanning = new MutableLiveData<>(Boolean.FALSE);
    /**
     * No initial value: getValue is null until something is posted.
     */
    private final MutableLiveData<String> connectState = new MutableLiveData<>();

    /** Connected devices by address. */
    public MutableLiveData<Map> getConnectedDevices() {
        return connectedDevices;
    }

    public MutableLiveData<String> getDisconnectedAddress() {
        return disconnectedAddress;
    }

    /** ScannedDevice list of the current scan. */
    public MutableLiveData<List> getScanResults() {
        return scanResults;
    }

    public MutableLiveData<Boolean> getScanning() {
        return scanning;
    }

    /** MyApp.STATE_DISCONNECTED when MyApp.deviceAddress drops. */
    public MutableLiveData<String> getConnectState() {
        return connectState;
    }
}
