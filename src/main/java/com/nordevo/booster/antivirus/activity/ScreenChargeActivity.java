/*
 * onCreate binds the views, makes a slide in either direction finish the page, draws the clock
 * once, and registers a single receiver for minute ticks and battery changes. onDestroy
 * unregisters that receiver, so the two calls must stay paired. The receiver either redraws the
 * clock or, for a battery broadcast, updates the level display, or finishes the page if the device
 * is no longer charging.
 */
package com.nordevo.booster.antivirus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.base.UnLockActivity;
import com.nordevo.booster.antivirus.util.DateFormatUtil;
import com.nordevo.booster.antivirus.view.SildingFinishLayout;

/**
 * Lock-screen page shown while the device charges: clock, battery level, slide either way to
 * unlock. It finishes itself once the battery broadcast says charging has stopped.
 */
public class ScreenChargeActivity extends UnLockActivity {
    private TextView tvTime;
    private TextView tvDate;
    private TextView tvLevel;
    private ProgressBar pbLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the page dismiss a keyguard that has no security while it is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_screen_charge);
        tvTime = (TextView) findViewById(R.id.tv_charge_time);
        tvDate = (TextView) findViewById(R.id.tv_charge_date);
        tvLevel = (TextView) findViewById(R.id.tv_charge_level);
        pbLevel = (ProgressBar) findViewById(R.id.pb_charge_level);
        SildingFinishLayout slideLayout = (SildingFinishLayout) findViewById(R.id.slide_charge_layout);
        slideLayout.setOnSildingFinishListener(new SildingFinishLayout.SlidingFinishListener() {
            @Override
            public void onSlidingFinish() {
                finish();
            }
        });
        slideLayout.setOnSildingRightFinishListener(new SildingFinishLayout.SlidingRightFinishListener() {
            @Override
            public void onSlidingRightFinish() {
                finish();
            }
        });
        // Drawn here once, because TIME_TICK arrives only at the next minute boundary.
        refreshTime();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        // Sticky: the current level arrives at once.
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(chargeReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(chargeReceiver);
    }

    private void refreshTime() {
        tvTime.setText(DateFormatUtil.formatTime(System.currentTimeMillis()));
        tvDate.setText(DateFormatUtil.formatDateWithWeekday(this, System.currentTimeMillis(), false));
    }

    private final BroadcastReceiver chargeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                refreshTime();
                return;
            }
            // The default 0 is neither charging nor full, so a broadcast with no status closes the
            // page.
            int state = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            // Charging and full count as plugged in, as on the not-charging page.
            if (state != BatteryManager.BATTERY_STATUS_CHARGING && state != BatteryManager.BATTERY_STATUS_FULL) {
                finish();
                return;
            }
            // The level is multiplied before dividing so integer division keeps precision; for
            // example, level 45 on scale 50 gives 4500 / 50 = 90. The default scale of 100 avoids
            // dividing by zero when that extra is absent.
            int percent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                    / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            tvLevel.setText(getString(R.string.charge_level, percent));
            // The bar and the text show the same percent.
            pbLevel.setProgress(percent);
        }
    };
}
