package com.nordevo.booster.antivirus.addsmallfunctioncx.helper;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.antivirus.activity.NoScanDialogActivity;
import com.nordevo.booster.antivirus.clean.memory.activity.CleanMemoryActivity;

/**
 * The app's notifications.
 */
public class NoticeHelper {
    private static final int NOTICE_ID = 200;
    /** The id of the "no scan for two days" notification: a new one replaces the last. */
    private static final int NO_SCAN_NOTIFICATION_ID = 201;

    /**
     * Posts or updates the ongoing status notification (memory gauge, free space, days since the
     * last scan, battery level; a tap opens the memory boost); when enabled is false it removes it
     * instead.
     *
     * @param ratio free space as a fraction of the whole, 0 to 1
     */
    public static void showNotice(Service service, long freeMB, float ratio, int secondsSinceScan,
                                  Bitmap gauge, int battery, boolean enabled) {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!enabled) {
            manager.cancel(NOTICE_ID);
            return;
        }
        RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.notice_status);
        views.setImageViewBitmap(R.id.iv_notice_gauge, gauge);
        views.setTextViewText(R.id.tv_notice_free,
                service.getString(R.string.notice_free, freeMB, (int) (ratio * 100)));
        views.setTextViewText(R.id.tv_notice_scan,
                service.getString(R.string.notice_scan, secondsSinceScan / (24 * 60 * 60)));
        views.setTextViewText(R.id.tv_notice_battery, service.getString(R.string.notice_battery, battery));

        Intent intent = new Intent(service, CleanMemoryActivity.class);
        intent.putExtra("long_dispaly_notication_cl", 11);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(service, NOTICE_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(service);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContent(views);
        builder.setOngoing(true);
        builder.setContentIntent(pendingIntent);
        manager.notify(NOTICE_ID, builder.build());
    }

    /**
     * Tells the user that no virus scan has run for two days; its tap opens NoScanDialogActivity.
     */
    public static void showNotification(Context context) {
        Intent intent = new Intent(context, NoScanDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NO_SCAN_NOTIFICATION_ID,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.no_scan_notification_title))
                .setContentText(context.getString(R.string.no_scan_message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NO_SCAN_NOTIFICATION_ID, builder.build());
    }

    /** Whether the app's service of that class name is running now. */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
