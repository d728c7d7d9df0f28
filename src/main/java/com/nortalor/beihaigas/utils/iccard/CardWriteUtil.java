/*
 * Write-side base for the card step machine: startWrite stores the transaction batch number, which
 * subclass steps send to the server, before the steps start.
 */
package com.nortalor.beihaigas.utils.iccard;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

public class CardWriteUtil extends CardUtil {
    String transactionBatchNum;

    public CardWriteUtil(Context context, BluetoothSocket socket, CardUtilCallback callback, String appMeterId) {
        super(context, socket, callback, appMeterId);
    }

    public void startWrite(String transactionBatchNum){
        this.transactionBatchNum = transactionBatchNum;
        start();
    }
}
