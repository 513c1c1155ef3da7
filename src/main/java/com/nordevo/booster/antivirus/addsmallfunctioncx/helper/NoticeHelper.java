package com.nordevo.booster.antivirus.addsmallfunctioncx.helper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.antivirus.activity.NoScanDialogActivity;

/**
 * The app's notifications.
 */
public class NoticeHelper {

    /** The id of the "no scan for two days" notification: a new one replaces the last. */
    private static final int NO_SCAN_NOTIFICATION_ID = 200;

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
}
