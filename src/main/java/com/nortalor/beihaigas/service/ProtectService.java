package com.nortalor.beihaigas.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The daemon's assistant service, run in its own process (":process2") only so that UpLoadService
 * is restarted when killed; it does no work itself.
 */
public class ProtectService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null so no client can bind; the service is only started.
        return null;
    }
}
