/*
 * Starts the app's background services in one call. startAllServices runs the lock setup first,
 * then starts the gallery, call detection and battery services without any check. Only the lock
 * part reads AppLockSettings: it starts its service and picks the lock notification from the saved
 * lock and permission flags.
 */
package com.nordevo.booster.antivirus.util;

import android.content.Context;
import android.content.Intent;

import com.nordevo.booster.antivirus.app.lock.service.DetectorService;
import com.nordevo.booster.antivirus.app.lock.util.AppLockSettings;
import com.nordevo.booster.antivirus.app.lock.util.LockNotification;
import com.nordevo.booster.antivirus.batterysaver.service.BatteryService;
import com.nordevo.booster.antivirus.call.blacker.service.CallDetectService;
import com.nordevo.booster.antivirus.photo.lock.GalleryService;

public class ServiceStarter {
    public static void startAllServices(Context context) {
        startLockService(context);
        startGalleryService(context);
        startCallDetectService(context);
        startBatteryService(context);
    }

    /**
     * 通过applock的配置信息，启动服务
     */
    public static void startLockService(Context context) {
        AppLockSettings settings = AppLockSettings.getInstance(context);
        // When the lock is off nothing happens: no service starts and the notification state is
        // left as it is.
        if (settings.isLockEnabled()){
            if (settings.isPermissionGranted()) {
                System.out.println("AppListActivity.onStart1");
                context.startService(new Intent(context, DetectorService.class));
            } else {
                System.out.println("AppListActivity.onStart2");
                // Without the permission the service is not started and the lock flag is cleared,
                // so later calls skip this whole block.
                settings.setLockEnabled(false);
            }
            // This branch still runs after a missing permission, so that call shows the disabled
            // notification.
            if (settings.isNotificationEnabled()) {
                if (settings.isPermissionGranted()) {
                    System.out.println("AppListActivity.onStart3");
                    LockNotification.showEnabled(context);
                } else {
                    System.out.println("AppListActivity.onStart4");
                    LockNotification.showDisabled(context);
                }
            } else {
                System.out.println("AppListActivity.onStart5");
                // A disabled notification setting is written back as false and any shown lock
                // notification is removed.
                settings.setNotificationEnabled(false);
                LockNotification.cancel(context);
            }
        }
    }

    public static void startGalleryService(Context context) {
        context.startService(new Intent(context, GalleryService.class));
    }

    public static void startCallDetectService(Context context) {
        context.startService(new Intent(context, CallDetectService.class));
    }

    public static void startBatteryService(Context context) {
        context.startService(new Intent(context, BatteryService.class));

    }
}
