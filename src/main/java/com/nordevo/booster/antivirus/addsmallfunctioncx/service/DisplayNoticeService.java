/*
 * Keeps a notification showing device status current. Each start command reads the notice flag and
 * toggle count from ControlPrefs and redraws a usage gauge from AppUtils memory figures. It then
 * passes free data-partition storage, the free ratio, seconds since the last clean, the gauge and
 * the battery level to NoticeHelper. A battery receiver registered for the service's lifetime
 * stores the latest level and restarts the service, so every battery broadcast refreshes the
 * notice.
 */
package com.nordevo.booster.antivirus.addsmallfunctioncx.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.text.format.DateUtils;
import android.support.annotation.Nullable;

import com.nordevo.booster.antivirus.addsmallfunctioncx.helper.ControlPrefs;
import com.nordevo.booster.antivirus.addsmallfunctioncx.helper.NoticeHelper;
import com.nordevo.booster.antivirus.addsmallfunctioncx.progress.CircleProgressDrawer;
import com.nordevo.booster.antivirus.util.AppUtils;
import com.nordevo.booster.antivirus.util.CleanTimeStore;

public class DisplayNoticeService extends Service {
    private BatteryLevelReceiver batteryReceiver;
    private boolean noticeOn;
    /**
     * Stays 0 until the first battery broadcast arrives; the sticky ACTION_BATTERY_CHANGED is
     * normally delivered as soon as the receiver registers.
     */
    private int batteryPercent;
    private int noticeToggleCount;

    private Bitmap progressBitmap;
    private long freeBytes;
    private long totalBytes;
    private long usedBytes;
    private boolean noticeEnabled = true;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        batteryReceiver = new BatteryLevelReceiver(getApplicationContext());
        registerReceiver(this.batteryReceiver, createBatteryFilter());
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate.
        if(batteryReceiver != null)
            unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        noticeOn = ControlPrefs.isNoticeEnabled(getApplicationContext());
        noticeToggleCount = ControlPrefs.getNoticeToggleCount(getApplicationContext());
        updateStorageState();
        // Uses the last level recorded by BatteryLevelReceiver rather than querying the battery
        // here.
        postNotice(batteryPercent, noticeOn);
        return super.onStartCommand(intent, flags, startId);
    }

    public void postNotice(int batteryLevelValue, boolean enabled) {
        NoticeHelper.showNotice(this,
                getAvailableMegabytes(),
                getAvailableRatio(),
                getElapsedSeconds(),
                progressBitmap,
                batteryLevelValue, enabled);
    }

    public void updateStorageState() {
        freeBytes = AppUtils.getAvailableMemory(this);
        totalBytes = AppUtils.getTotalMemory(this);
        usedBytes = totalBytes - freeBytes;
        // Computed in long before the cast; e.g. 3000 used of 4000 gives 75, which picks the
        // warning colour. A total of 0 would throw on division.
        int progress = (int)(usedBytes * 100 / totalBytes);
        CircleProgressDrawer progressDrawer = new CircleProgressDrawer(this);
        if(progress >= 70){
            // Each selector ignores its argument and returns a constant chosen by the 70 percent
            // threshold.
            progressDrawer.setColorSelector(new CircleProgressDrawer.ColorSelector() {
                @Override
                public boolean useWarningColor(boolean warning) {
                    return true;
                }
            });
        }
        else {
            progressDrawer.setColorSelector(new CircleProgressDrawer.ColorSelector() {
                @Override
                public boolean useWarningColor(boolean warning) {
                    return false;
                }
            });
        }
        progressDrawer.setProgress(progress);
        progressBitmap = progressDrawer.renderProgress();
    }

    private int getElapsedSeconds() {
        long currentMillis = System.currentTimeMillis();
        long lastCleanTimeMillis = CleanTimeStore.getLastCleanTimeMillis(getApplicationContext());
        long elapsedMillis = currentMillis - lastCleanTimeMillis;
        // Whole seconds, truncated; e.g. 90,500 ms gives 90.
        return (int) (elapsedMillis / DateUtils.SECOND_IN_MILLIS);
    }

    public float getAvailableRatio() {
        long freeMb = this.getAvailableBytes() / (1024 * 1024);
        long totalMb = this.getTotalBytes() / (1024 * 1024);
        // Both values are truncated to whole megabytes before the float division; e.g. 2048 free
        // of 8192 gives 0.25.
        return freeMb * 1.0f / totalMb;
    }

    public long getAvailableMegabytes() {
        return getAvailableBytes() / (1024 * 1024);
    }

    public long getAvailableBytes() {
        // Measures the data partition, the same volume getTotalBytes uses.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // blockSize is a long, so the product is computed in long and cannot overflow int on large
        // volumes.
        long blockSize = statFs.getBlockSize();
        long availCount = statFs.getAvailableBlocks();
        return blockSize * availCount;
    }

    public long getTotalBytes(){
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getBlockCount();
        return blockSize * blockCount;
    }

    private IntentFilter createBatteryFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        return filter;
    }

    public class BatteryLevelReceiver extends BroadcastReceiver {

        private Context appContext;
        BatteryLevelReceiver(Context appContext) {
            this.appContext = appContext;
        }

        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Broadcasts without a level extra store -1.
            batteryPercent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            // Restarting the already running service only triggers onStartCommand, which reposts
            // the notice with the new level.
            appContext.startService(new Intent(ctx, DisplayNoticeService.class));
        }
    }

}
