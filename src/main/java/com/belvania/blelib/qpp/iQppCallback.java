/*
 * Callback interface through which bytes received over a GATT connection are handed over together
 * with the device address.
 */
package com.belvania.blelib.qpp;

import android.bluetooth.BluetoothGatt;

public interface iQppCallback {
    void onQppReceiveData(BluetoothGatt gatt, String address, byte[] data);
}
