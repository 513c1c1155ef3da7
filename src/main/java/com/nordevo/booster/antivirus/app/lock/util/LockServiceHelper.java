package com.nordevo.booster.antivirus.app.lock.util;

import android.content.Context;
import android.content.Intent;

import com.nordevo.booster.antivirus.app.lock.service.DetectorService;

public class LockServiceHelper {
    /** Stops the lock's service; the notification, when on, then tells that the lock is off. */
    public static void stopLockService(Context context) {
        context.stopService(new Intent(context, DetectorService.class));
        if (AppLockSettings.getInstance(context).isNotificationEnabled()) {
            LockNotification.showDisabled(context);
        } else {
            LockNotification.cancel(context);
        }
    }
}
