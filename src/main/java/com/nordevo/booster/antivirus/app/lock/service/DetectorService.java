package com.nordevo.booster.antivirus.app.lock.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.app.lock.util.AppLockSettings;
import com.nordevo.booster.antivirus.app.lock.view.LockScreenView;
import com.nordevo.booster.antivirus.common.AntiVirusApplication;

/**
 * The app lock: about once a second it reads which app came to the front (UsageStatsManager) and
 * covers a locked one with the lock view, in an overlay window, until the right password is
 * entered. The app last unlocked (AntiVirusApplication.unlockedPackage) stays open until another
 * app comes to the front.
 */
public class DetectorService extends Service {
    /** False once the service stopped or the lock was turned off from the notification. */
    public static boolean running = false;
    /** Start extra: "notification" shows the lock view at once, to turn the lock off. */
    public static final String EXTRA_SHOW_FROM = "show_lock_view_from";
    /** Local broadcast of LockExitHelper: Back left the lock view for the home screen. */
    public static final String ACTION_LEAVE = "com.nordevo.booster.antivirus.applock.leave";
    private static final String ACTION_PASSED = "com.androapplite.applock.applicationpassedtest";
    private static final long CHECK_INTERVAL = 1000;

    private final Handler handler = new Handler();
    private WindowManager windowManager;
    private LockScreenView lockView;
    private long lastCheck;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            checkForeground();
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_PASSED.equals(intent.getAction())) {
                AntiVirusApplication.unlockedPackage =
                        intent.getStringExtra("com.androapplite.applock.extra.package.name");
            }
            removeLockView();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        lastCheck = System.currentTimeMillis() - CHECK_INTERVAL;
        IntentFilter filter = new IntentFilter(ACTION_PASSED);
        filter.addAction(ACTION_LEAVE);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        handler.post(check);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "notification".equals(intent.getStringExtra(EXTRA_SHOW_FROM))) {
            showLockView(null, null, "notification");
        }
        return START_STICKY;
    }

    /** Handles the last app that came to the front since the previous check. */
    private void checkForeground() {
        AppLockSettings settings = AppLockSettings.getInstance(this);
        if (!settings.isLockEnabled() || !settings.isPermissionGranted()) {
            return;
        }
        long now = System.currentTimeMillis();
        UsageStatsManager usageStats = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents events = usageStats.queryEvents(lastCheck, now);
        lastCheck = now;
        String front = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                front = event.getPackageName();
            }
        }
        if (front == null || front.equals(AntiVirusApplication.unlockedPackage)) {
            return;
        }
        // Another app came to the front: the one last unlocked locks again next time.
        AntiVirusApplication.unlockedPackage = null;
        if (settings.isPackageLocked(front)) {
            showLockView(front, label(front), null);
        }
    }

    private String label(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /** Without the overlay permission (Android 6+) no lock view can be shown. */
    private void showLockView(String packageName, String label, String from) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            return;
        }
        if (lockView == null) {
            lockView = new LockScreenView(this);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, PixelFormat.TRANSLUCENT);
            windowManager.addView(lockView, params);
        }
        lockView.setLockedTarget(packageName, label);
        lockView.setTag(R.id.applock_show_lock_view_from, from);
        lockView.setVisibility(View.VISIBLE);
    }

    private void removeLockView() {
        if (lockView != null) {
            windowManager.removeView(lockView);
            lockView = null;
        }
    }

    @Override
    public void onDestroy() {
        running = false;
        handler.removeCallbacks(check);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        removeLockView();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
