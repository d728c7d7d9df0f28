/*
 * Before scanning, this checks that an adapter exists, that BLE is supported and that Bluetooth is
 * enabled, then runs a time-limited LE scan. Scan results and the timeout both run through a
 * main-looper handler. The isScanning flag lets at most one of deviceFound or btSearchTimeOut fire
 * per scan. The constructor requests location permission at once; a denial stops any scan. Call
 * release when the owner goes away so the scan and its pending timeout are cancelled.
 */
package com.nortalor.beihaigas.utils.CardOptions;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.utils.Logger;
import com.nortalor.beihaigas.utils.StringUtil;

/**
 * Low-energy scan for the card reader: reports the first device whose name starts with "seltaza"
 * (case-insensitive) through deviceFound, or btSearchTimeOut when none shows within SCAN_TIME.
 */
public class BluetoothScaner {
    private static final String TAG = "BluetoothScaner";
    /**
     * The scan window is 10 000 ms; after it, btSearchTimeOut is reported if nothing matched.
     */
    private static final long SCAN_TIME = 10 * 1000;

    private BaseActivity context;
    private BluetoothUtilCallBack callBack;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Timeouts and scan results are posted here, so they are handled one at a time on the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from startLeScan until the next stopScan. It drops late results and stale timeouts.
     */
    private boolean isScanning;

    public BluetoothScaner(BaseActivity context, BluetoothUtilCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Location permission is needed for scan results.
        context.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new BaseActivity.PermissionsCallback() {
            @Override
            public void onRequestPermissionsResult(int... grantResult) {
                // Every requested permission must be granted. One denial, e.g. coarse granted but
                // fine denied, makes the flag false; an empty result array leaves it true.
                boolean isPermissionGranted = true;
                for (int p : grantResult) {
                    isPermissionGranted &= p == PackageManager.PERMISSION_GRANTED;
                }
                if (!isPermissionGranted) {
                    stopScan();
                    BluetoothScaner.this.callBack.btPermissionDenied();
                }
            }
        });
    }

    private boolean isTargetDevice(String name) {
        // Null or empty names never match. The name is lowercased first, so "SELTAZA01" matches.
        return !StringUtil.isEmpty(name) && name.toLowerCase().startsWith("seltaza");
    }

    public void startSearch() {
        if (mBluetoothAdapter == null) {
            callBack.btNotSupport();
            return;
        }
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            callBack.bleNotSupport();
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            callBack.btNotEnable();
            return;
        }
        // Stopping first cancels any running scan and its timeout, so a repeated call restarts the
        // 10 s window instead of stacking timers.
        stopScan();
        isScanning = true;
        mBluetoothAdapter.startLeScan(leScanCallback);
        handler.postDelayed(timeoutRunnable, SCAN_TIME);
    }

    private void stopScan() {
        // Removing the pending timeout keeps an earlier scan's timer from ending a later scan.
        handler.removeCallbacks(timeoutRunnable);
        // stopLeScan is called only for a scan this object started.
        if (isScanning && mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(leScanCallback);
        }
        isScanning = false;
    }

    public void release() {
        stopScan();
    }

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // When false, a device was already found or the scan was stopped, so no timeout is
            // reported.
            if (isScanning) {
                stopScan();
                callBack.btSearchTimeOut();
            }
        }
    };

    /**
     * Scan results arrive on a Bluetooth thread; the first match is handed on the main thread.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Results queued before stopScan still reach this runnable. The isScanning
                    // check drops them, so deviceFound fires at most once per scan.
                    if (isScanning && isTargetDevice(device.getName())) {
                        Logger.e(TAG, "found " + device.getName());
                        stopScan();
                        callBack.deviceFound(device);
                    }
                }
            });
        }
    };

    public interface BluetoothUtilCallBack {
        void btPermissionDenied();

        void btNotSupport();

        void btNotEnable();

        void btSearchTimeOut();

        void bleNotSupport();

        void deviceFound(BluetoothDevice device);

        void deviceConnected();

        void connectFailed(String message);
    }
}
