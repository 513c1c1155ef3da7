package com.nordevo.booster.antivirus.app.lock.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.nordevo.booster.antivirus.MainActivity;
import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.app.lock.service.DetectorService;

/**
 * The app lock's notification, one at a time: "on" while the lock runs, "off" once it stopped.
 */
public class LockNotification {
    private static final int NOTIFICATION_ID = 300;

    /**
     * Ongoing while the lock is on. Its tap opens the lock view from the notification: the right
     * password there turns the lock off.
     */
    public static void showEnabled(Context context) {
        Intent intent = new Intent(context, DetectorService.class)
                .putExtra(DetectorService.EXTRA_SHOW_FROM, "notification");
        PendingIntent pendingIntent = PendingIntent.getService(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notify(context, new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.applock_notification_on))
                .setContentText(context.getString(R.string.applock_notification_on_text))
                .setOngoing(true)
                .setContentIntent(pendingIntent));
    }

    /** The lock is off (or lacks usage access): a tap opens the main screen and its app lock page. */
    public static void showDisabled(Context context) {
        Intent intent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notify(context, new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.applock_notification_off))
                .setContentText(context.getString(R.string.applock_notification_off_text))
                .setContentIntent(pendingIntent));
    }

    public static void cancel(Context context) {
        manager(context).cancel(NOTIFICATION_ID);
    }

    private static void notify(Context context, NotificationCompat.Builder builder) {
        manager(context).notify(NOTIFICATION_ID, builder.build());
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
