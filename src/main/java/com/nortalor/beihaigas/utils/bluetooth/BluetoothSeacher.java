/*
 * Finds a nearby Bluetooth device for the app and reports it through Callback. init registers a
 * receiver for device-found, discovery-finished and adapter-state broadcasts, creates the
 * BluetoothSearchHandler and asks for location permissions. startSearch switches the adapter on if
 * needed, then scan tries the MAC saved in SharedPreferences before falling back to discovery.
 * Every accepted device goes through addDevice, which reports it and ends the search. The
 * isSearching flag decides which broadcasts the receiver acts on, and release must run to
 * unregister the receiver and stop the handler.
 */
package com.nortalor.beihaigas.utils.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a Bluetooth device whose name starts with "seltaza" or "WD" (case-insensitive), remembers
 * its MAC in SharedPreferences and reuses it first on later searches.
 */
public class BluetoothSeacher {
    /**
     * Extra discovery runs allowed after the first one finishes; with 2, a search makes at most
     * three discovery runs before btCountdown is called.
     */
    public static final int RETRY_CNT = 2;
    public static final int COUNTDOWN = 1;
    /**
     * Message codes read by BluetoothSearchHandler.handleMessage; OPEN_SUCCESS carries the
     * connected device's MAC in msg.obj.
     */
    public static final int OPEN_SUCCESS = 0x61;
    public static final int OPEN_FAILED = 0x62;
    public static final int DEV_FOUND = 0x63;
    /**
     * Used both as the SharedPreferences file name and as the key inside it.
     */
    public static final String SP_MAC = "BTMAC";
    //蓝牙分类
    static final String[] BT_TYPE = {"UNKONW", "BR/EDR", "LE", "BR/EDR/LE"};
    private BluetoothReceiver bluetoothReceiver;
    private List<BluetoothDevice> deviceList;
    private int retryCnt;
    /**
     * While true the receiver handles found and discovery-finished broadcasts; while false it only
     * reacts to the adapter turning on.
     */
    private boolean isSearching = false;
    private BaseActivity context;
    private String mac;
    private Callback callback;
    public BluetoothAdapter mBluetoothAdapter;
    public BluetoothSearchHandler blueSearchHandler;

    /**
     * Returns false for null or empty names; otherwise the lower-case and upper-case comparisons
     * make the match case-insensitive, so "wd-100" passes as "WD-100".
     */
    private boolean isTargetDevice(String name) {
        if (StringUtil.isEmpty(name)) {
            return false;
        }
        return name.toLowerCase().startsWith("seltaza") ||
                name.toUpperCase().startsWith("WD");
    }



    /**
     * Must run before any other method, since it creates the list, adapter reference and handler
     * that the rest of the class uses.
     */
    public void init(BaseActivity context, Callback callback) {
        bluetoothReceiver = new BluetoothReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(bluetoothReceiver, filter);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        deviceList = new ArrayList<BluetoothDevice>();
        blueSearchHandler = new BluetoothSearchHandler(this, callback);
        this.callback = callback;
        this.context = context;
        this.context.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new BaseActivity.PermissionsCallback() {
            @Override
            public void onRequestPermissionsResult(int... grantResult) {
                // 判断是否所有的权限都已经授予了
                boolean isPermissionGranted = true;
                // ANDs every result, so one denied permission leads to btNotEnable; an empty
                // result array counts as granted.
                for (int p : grantResult) {
                    isPermissionGranted &= p == PackageManager.PERMISSION_GRANTED;
                }
                if (!isPermissionGranted) {
                    callback.btNotEnable();
                }
            }
        });
    }

    /**
     * Stops the handler before unregistering the receiver; an unregister failure, such as a
     * receiver that was never registered, is printed and ignored. After this, the list and adapter
     * are null.
     */
    public void release() {
        if (blueSearchHandler != null) {
            blueSearchHandler.stop();
        }
        try {
            this.context.unregisterReceiver(bluetoothReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bluetoothReceiver = null;
        mBluetoothAdapter = null;
        deviceList = null;
    }

    /**
     * Overwrites any earlier MAC; commit writes synchronously on the calling thread.
     */
    public void saveMac(String deviceMac) {
        SharedPreferences preferences = context.getSharedPreferences(SP_MAC, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SP_MAC, deviceMac);
        editor.commit();
    }

    /**
     * Treats a missing adapter or a null adapter address as unsupported, calling btNotSupport as a
     * side effect before returning false.
     */
    public boolean isSurportBluetooth() {
        boolean result = false;
        if (mBluetoothAdapter == null || mBluetoothAdapter.getAddress() == null) {
            callback.btNotSupport();
        } else {
            result = true;
        }
        return result;
    }

    public boolean isOpen() {
        if (mBluetoothAdapter == null) {
            return false;
        }
        return mBluetoothAdapter.isEnabled();
    }

    /**
     * A missing adapter or a refused enable() request both end in btNotEnable.
     */
    private void open() {
        if (mBluetoothAdapter != null) {
            // enable() only starts the switch-on; scan() runs here only if the adapter is already
            // on, otherwise the ACTION_STATE_CHANGED branch calls scan() once it is.
            if (!mBluetoothAdapter.enable()) {
                callback.btNotEnable();
                return;
            }
            if (isOpen()) {
                scan();
            }
        } else {
            callback.btNotEnable();
        }
    }


    private void reload() {
        if (deviceList != null) {
            deviceList.clear();
        }
    }

    /**
     * 开始搜索蓝牙
     */
    public void startSearch() {
        // Resets the discovery retry budget on every new search.
        retryCnt = RETRY_CNT;
        if (!isOpen()) {
            open();
        } else {
            scan();
        }
    }

    private void scan() {
        // An empty string means no MAC has been saved, so discovery is used instead.
        mac = context.getSharedPreferences(SP_MAC, Context.MODE_PRIVATE).getString(SP_MAC, "");
        if (!mac.equals("")) {
            getDevice(mac);
        } else {
            searchDevice();
        }
    }

    void getDevice(String mac) {
        if (isOpen()) {
            // getRemoteDevice builds the device from the saved MAC without scanning, so a
            // remembered device is reported right away through addDevice.
            addDevice(mBluetoothAdapter.getRemoteDevice(mac));
        } else {
            callback.btNotEnable();
        }
    }

    void searchDevice() {
        if (isOpen()) {
            mBluetoothAdapter.startDiscovery();
        } else {
            callback.btNotEnable();
        }
        // Set even when the adapter is off, which makes the receiver ignore later STATE_CHANGED
        // broadcasts until stopSearchDevice clears the flag.
        isSearching = true;
    }

    /**
     * 停止搜索蓝牙设备
     */
    public void stopSearchDevice() {
        // isSurportBluetooth can call btNotSupport here as a side effect.
        if (isSurportBluetooth()) {
            if (isOpen()) {
                mBluetoothAdapter.cancelDiscovery();
            }
        }
        // Clears the list and the flag even when discovery could not be cancelled.
        reload();
        isSearching = false;
    }

    /**
     * 获取搜索到的设备
     */
    public List<BluetoothDevice> getDeviceList() {
        return deviceList;
    }

    /**
     * Removes and returns the device at index; an index outside 0..size-1, a null list or a null
     * entry returns null and leaves the list unchanged.
     */
    public BluetoothDevice popDeviceAtIndex(int index) {
        if (deviceList != null && index < deviceList.size() && index >= 0) {
            BluetoothDevice item = deviceList.get(index);
            if (item != null) {
                deviceList.remove(index);
                return item;
            }
        }
        return null;
    }


    /**
     * Duplicates are skipped by contains, which compares BluetoothDevice objects by address. A new
     * device is reported and then stopSearchDevice clears the list and isSearching, so the search
     * ends at the first match.
     */
    private void addDevice(BluetoothDevice bluetoothDevice) {
        if (!deviceList.contains(bluetoothDevice)) {
            deviceList.add(bluetoothDevice);
            if (blueSearchHandler != null) {
                callback.btSearched(bluetoothDevice);
                stopSearchDevice();
            } else {
                System.out.println("BluetoothSearcher Handler be null");
            }
        }
    }

    public interface Callback {
        void btSearched(BluetoothDevice device);

        void btOpened(BluetoothSocket socket);

        void btCountdown();

        void btNotSupport();

        void btNotEnable();
    }

    private class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (isSearching) {
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (isTargetDevice(dev.getName())) {
                        addDevice(dev);
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // Post-decrement: with retryCnt 2, the first two finishes restart discovery (2
                    // to 1, 1 to 0); the third sees 0 and calls btCountdown.
                    if (retryCnt-- > 0) {
                        mBluetoothAdapter.startDiscovery();
                    } else {
                        callback.btCountdown();
                    }
                }
            } else {
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // A missing state extra reads as -1, which never equals STATE_ON.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    if (state == BluetoothAdapter.STATE_ON) {
                        // Covers the case where open() turned the adapter on asynchronously and
                        // scan() could not run yet.
                        scan();
                    }
                }
            }
        }
    }
}
