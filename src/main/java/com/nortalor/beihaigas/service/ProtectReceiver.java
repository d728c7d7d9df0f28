/*
 * Android broadcast receiver whose onReceive has an empty body, so every delivered broadcast is
 * ignored.
 */
package com.nortalor.beihaigas.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProtectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
