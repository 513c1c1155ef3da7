/*
 * Acts only as a relay: each start command launches BatteryService and then ends this service, and
 * START_NOT_STICKY keeps the system from restarting it once it is gone.
 */
package com.nordevo.booster.antivirus.app.lock.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nordevo.booster.antivirus.batterysaver.service.BatteryService;

/**
 * Started with startService: starts the screen-off watcher (BatteryService) and stops itself.
 */
public class StartupServiceReceiver extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService(new Intent(this, BatteryService.class));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
