package com.nordevo.booster.antivirus.addsmallfunctioncx.helper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.clean.memory.activity.CleanMemoryActivity;

/**
 * The ongoing status notification: memory gauge, free space, days since the last scan and the
 * battery level. A tap opens the memory boost.
 */
public class NoticeHelper {
    private static final int NOTICE_ID = 200;

    /**
     * Posts or updates the notification; when enabled is false it removes it instead.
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
}
