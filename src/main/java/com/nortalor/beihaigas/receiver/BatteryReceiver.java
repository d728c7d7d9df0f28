package com.nortalor.beihaigas.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * 记录当前电量百分比，随请求头 clientUserInfo 发送
 */
public class BatteryReceiver extends BroadcastReceiver {
    /**
     * Empty until the first battery broadcast arrives; onReceive runs on the main thread.
     */
    public static String percentStr = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level >= 0 && scale > 0) {
            // Integer percent, e.g. level 45 of scale 50 gives "90%". A missing level (-1) or zero
            // scale keeps the last value.
            percentStr = (level * 100 / scale) + "%";
        }
    }
}
