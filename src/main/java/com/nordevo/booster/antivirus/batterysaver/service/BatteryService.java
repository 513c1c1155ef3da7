package com.nordevo.booster.antivirus.batterysaver.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.nordevo.booster.antivirus.activity.ScreenChargeActivity;
import com.nordevo.booster.antivirus.activity.ScreenNoChargingActivity;
import com.nordevo.booster.antivirus.addsmallfunctioncx.util.StateRecorder;
import com.nordevo.booster.antivirus.phone.lock.activity.LockScreenActivity;
import com.nordevo.booster.antivirus.phone.lock.activity.SlidingLockActivity;

/**
 * Watches the screen while it runs: at screen off it opens the lock screen that is due.
 */
public class BatteryService extends Service {

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                openLockScreen();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // SCREEN_OFF only reaches receivers registered in code.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The password lock screen when a lock password is saved and lockscreenactivity is 111; else
     * the slide lock screen once SPAONKEYDOWN is 112; else, with smart charge on, the charging
     * screen while charging or full, else the not-charging one.
     */
    private void openLockScreen() {
        if (LockScreenActivity.savedPassword(this) != null
                && StateRecorder.get("lockscreenactivity", this) == 111) {
            start(LockScreenActivity.class);
            return;
        }
        if (StateRecorder.get("SPAONKEYDOWN", this) == 112) {
            start(SlidingLockActivity.class);
            return;
        }
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("smart_charge", false)) {
            return;
        }
        // BATTERY_CHANGED is sticky: a null receiver just reads the last status.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        start(charging ? ScreenChargeActivity.class : ScreenNoChargingActivity.class);
    }

    private void start(Class<?> screen) {
        Intent lock = new Intent(this, screen);
        lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(lock);
    }
}
