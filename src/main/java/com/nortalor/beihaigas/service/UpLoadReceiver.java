/*
 * Android broadcast receiver with a public no-argument constructor, which the platform needs to
 * create it, and an empty onReceive.
 */
package com.nortalor.beihaigas.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpLoadReceiver extends BroadcastReceiver {
    public UpLoadReceiver() {
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
    }


}
