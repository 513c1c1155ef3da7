/*
 * Runs as a sticky background service that drives three repeating jobs from main-thread handlers.
 * A media observer on external images passes messages back through messageHandler, which opens
 * float or lock windows with the message's string. A 40-second timer re-checks whether a
 * days-since-last-clean reminder is due and starts the notice service again. A one-minute task
 * reads memory usage and posts a cleaning notification at 70% or more, at most once an hour;
 * tapping it sends a broadcast caught by clickReceiver, which opens the main and memory-cleaning
 * screens. Everything registered in onCreate is undone in onDestroy before the service starts
 * itself again.
 */
package com.nordevo.booster.antivirus.photo.lock;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.NotificationCompat;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.nordevo.booster.antivirus.MainActivity;
import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.addsmallfunctioncx.helper.ControlPrefs;
import com.nordevo.booster.antivirus.addsmallfunctioncx.helper.NoticeHelper;
import com.nordevo.booster.antivirus.addsmallfunctioncx.service.DisplayNoticeService;
import com.nordevo.booster.antivirus.clean.memory.activity.CleanMemoryActivity;
import com.nordevo.booster.antivirus.common.AntiVirusApplication;
import com.nordevo.booster.antivirus.photo.lock.observer.MediaContentObserver;
import com.nordevo.booster.antivirus.photo.lock.floatwindoiw.FloatWindowManager;
import com.nordevo.booster.antivirus.util.CleanTimeStore;
import com.nordevo.booster.antivirus.util.DateFormatUtil;
import com.nordevo.booster.antivirus.util.EventTracker;
import com.nordevo.booster.antivirus.util.Preferences;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class GalleryService extends Service {

	public GalleryService() {
	}

    /**
     * Delay between timerTask runs: 40,000 ms.
     */
    private final int checkIntervalMillis = 40 * 1000;
	private boolean initialized = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The observer is given messageHandler, so its messages are handled on the thread that
        // created that handler.
        mediaObserver = new MediaContentObserver(this,messageHandler);
        registerMediaObserver();

        // The reminder check and the notice start run once right away here, and then on every
        // timerTask run.
        checkReminderTimer();
        showDisplayNotice();

        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(clickAction);
        registerReceiver(clickReceiver, ifilter);

        // The memory check runs at once and then reschedules itself each minute; the timer's first
        // run waits a full interval because checkReminderTimer already ran above.
        memoryHandler.post(memoryCheckTask);

        timerHandler.postDelayed(timerTask, checkIntervalMillis);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
       // START_STICKY asks the system to recreate the service after it is killed; the intent
       // itself is not used.
       return START_STICKY;
    }

    public void showDisplayNotice(){
        // Uses the application context; starting an already running service only delivers another
        // start command, so repeated calls from the timer are allowed.
        AntiVirusApplication.appContext.startService(
                new Intent(AntiVirusApplication.appContext, DisplayNoticeService.class));
    }

    private void checkReminderTimer() {
        int reminderCount = ControlPrefs.getInt("Move_One_Open", AntiVirusApplication.appContext);
        long nowTime = System.currentTimeMillis();
        final long lastCleanTime = CleanTimeStore.getLastCleanTimeMillis(getApplicationContext());
        // Elapsed time since the last clean in whole seconds, truncated by integer division.
        int second = (int) ((nowTime - lastCleanTime) / DateUtils.SECOND_IN_MILLIS);
        String today = DateFormatUtil.formatDateWithWeekday(AntiVirusApplication.appContext,
                nowTime, true);
        String lastReminderDate = ControlPrefs.getString("Timer_Now", AntiVirusApplication.appContext);
        // The threshold grows by one day per reminder already shown: with reminderCount 0 it is
        // 172,800 s (two days), and after one reminder it is 259,200 s (three days). The date
        // comparison allows at most one reminder per formatted calendar day.
        if (second >= 60 * 60 * 24 * 2 + 60 * 60 * 24 * reminderCount
                && !today.equals(lastReminderDate)) {

            showTwoDayNotification();

            ControlPrefs.putString("Timer_Now",AntiVirusApplication.appContext,
                    DateFormatUtil.formatDateWithWeekday(AntiVirusApplication.appContext,System.currentTimeMillis(),true));

            // Raising the count here is what pushes the next reminder one day further out.
            ControlPrefs.putInt("Move_One_Open",AntiVirusApplication.appContext,reminderCount + 1);
        }
    }

    public void showTwoDayNotification(){

        // Logs an analytics event before showing the notification through the helper.
        EventTracker.getInstance(AntiVirusApplication.appContext).trackEvent("两天没有杀毒的通知", "弹通知");
        NoticeHelper.showNotification(AntiVirusApplication.appContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Callbacks and registrations are removed first so this instance leaves no posted tasks or
        // listeners behind; the instance started below registers its own in onCreate.
        memoryHandler.removeCallbacks(memoryCheckTask);
        timerHandler.removeCallbacks(timerTask);
        unregisterMediaObserver();
        unregisterReceiver(clickReceiver);
        startService(new Intent(this, GalleryService.class));
    }

    private void registerMediaObserver() {
        if (mediaObserver != null) {
            getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    false, mediaObserver);
        }
    }

    private void unregisterMediaObserver() {
        if (mediaObserver != null) {
            getContentResolver().unregisterContentObserver(mediaObserver);
        }
    }

    private MediaContentObserver mediaObserver = null;

    private NotificationManager notificationManager = null;
    private Notification romNotification = null;
    private final int notificationId = 100;
    private final String clickAction = "rom_click_action";

    /**
     * A Handler built without a looper binds to the looper of the constructing thread, which for a
     * service is the main thread, so all tasks posted here run on the UI thread.
     */
    private Handler timerHandler = new Handler();

    private int counter = 1;

    Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            try {

                // Reposting before the work keeps the 40-second loop alive even when the checks
                // throw, since the exception is caught below.
                timerHandler.postDelayed(timerTask, checkIntervalMillis);
                checkReminderTimer();
                showDisplayNotice();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages with what 1234 are handled; the popup-versus-float choice and the
            // lock-window choice are made independently, so one message opens two windows.
            if (msg.what == 1234) {
                if (FloatWindowManager.isPopupWindowEnabled()) {
                    FloatWindowManager.showPopupWindow(GalleryService.this, (String) msg.obj);
                } else {
                    FloatWindowManager.showFloatWindow(GalleryService.this, (String) msg.obj);
                }

                if (FloatWindowManager.isLockWindowEnabled()) {
                    FloatWindowManager.showLockWindow(GalleryService.this, (String) msg.obj);
                } else {
                    FloatWindowManager.showLockFloatWindow(GalleryService.this, (String) msg.obj);
                }
            }
        }
    };

    private BroadcastReceiver clickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the action used by the notification's PendingIntent in memoryCheckTask.
            if (intent.getAction().equals(clickAction)) {
                EventTracker.getInstance(getApplicationContext()).trackEvent(
                        "内存清理通知栏", "点击");
                Intent mainIntent = new Intent(GalleryService.this, MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
                // context such as this receiver; the cleaning screen, with from_dialog set, is
                // started after the main screen.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);

                Intent startIntent = new Intent(GalleryService.this, CleanMemoryActivity.class);
                startIntent.putExtra("from_dialog", true);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startIntent);
            }
        }
    };

    private Handler memoryHandler = new Handler();

    private Runnable memoryCheckTask = new Runnable() {
        public void run() {
            int memoryPercent = getMemoryUsagePercent(GalleryService.this);
            long lastShowRomNotificationTime = Preferences.getInstance(GalleryService.this).getLong("LAST_CLEAN_MEMORY_NOTIFICATION_SHOW_TIME", 0L);

            if (memoryPercent >= 70 && System.currentTimeMillis() - lastShowRomNotificationTime > DateUtils.HOUR_IN_MILLIS) {			// 内存使用超过70%并且距上次显示超过一小时
                NotificationCompat.Builder builder = new NotificationCompat.Builder(GalleryService.this);
                builder.setSmallIcon(R.drawable.rom_notification_icon);
                builder.setTicker(getString(R.string.rom_notification_title));
                // Inserts the measured percentage into the notification text, e.g. 72 becomes
                // "72%".
                String content = String.format(getString(R.string.rom_notification_content), memoryPercent + "%");
                RemoteViews contentViews = new RemoteViews(getPackageName(),
                        R.layout.rom_notification_layout);
                contentViews.setTextViewText(R.id.content, content);
                builder.setContent(contentViews);
                builder.setAutoCancel(true);

                // A click sends the clickAction broadcast rather than opening an activity
                // directly; request code 10 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                // refreshes its extras.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(GalleryService.this, 10, new Intent(clickAction), PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);
                romNotification = builder.build();
                romNotification.flags = Notification.FLAG_AUTO_CANCEL;
                // The fixed id 100 makes each new notification replace the previous one instead of
                // stacking.
                notificationManager.notify(notificationId, romNotification);
                EventTracker.getInstance(getApplicationContext()).trackEvent(
                        "内存清理通知栏", "展示");
                // Saving the show time enforces the one-hour gap checked above.
                Preferences.getInstance(GalleryService.this).putLong("LAST_CLEAN_MEMORY_NOTIFICATION_SHOW_TIME", System.currentTimeMillis());
            }

            // Removing any pending copy before reposting keeps only one memory check queued at a
            // time.
            memoryHandler.removeCallbacks(memoryCheckTask);
            memoryHandler.postDelayed(memoryCheckTask, DateUtils.MINUTE_IN_MILLIS);
        }
    };

    public int getMemoryUsagePercent(Context context) {
        int percent = 0;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 2048);
            String memoryLine = reader.readLine();
            // Only the first line is read, expected to hold MemTotal; stripping every non-digit
            // leaves its value in kB.
            String subMemoryLine = memoryLine.substring(memoryLine.indexOf("MemTotal:"));
            reader.close();
            long totalMemorySize = Integer.parseInt(subMemoryLine.replaceAll("\\D+", ""));
            // availMem is in bytes, so dividing by 1024 puts both values in kB.
            long availableSize = getAvailableMemory(context) / 1024;
            // For example, a total of 2,000,000 kB with 600,000 kB available gives 1,400,000 /
            // 2,000,000 = 0.7, so 70 after the cast truncates.
            percent = (int) ((totalMemorySize - availableSize) / (float) totalMemorySize * 100);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // After an IOException this stays 0, below the 70% threshold, so no notification is
        // posted.
        return percent;
    }

    private long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        am.getMemoryInfo(mi);
        return mi.availMem;
    }
}
