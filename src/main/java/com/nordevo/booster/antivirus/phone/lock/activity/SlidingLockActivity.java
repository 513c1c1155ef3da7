/*
 * Shows a full-screen overlay over the keyguard with clock, date, RAM, battery and storage rings
 * and an ad slot. onCreate inflates the layout, binds views with ButterKnife, wires the tiles, and
 * registers a receiver for time ticks and battery changes. The first refresh runs right away, and
 * later refreshes come from that receiver until onDestroy unregisters it. Sliding the layout
 * closes the screen, and each tile or the settings icon opens another screen and finishes this
 * one. onResume fills the ad container with a native ad or a backup view, and onPause pauses ads.
 */
package com.nordevo.booster.antivirus.phone.lock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bestgo.adsplugin.ads.AdsManager;
import com.nordevo.booster.antivirus.MainActivity;
import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.addsmallfunctioncx.util.StateRecorder;
import com.nordevo.booster.antivirus.antivirus.activity.MD5Activity;
import com.nordevo.booster.antivirus.base.UnLockActivity;
import com.nordevo.booster.antivirus.batterysaver.activity.BatteryMainActivity;
import com.nordevo.booster.antivirus.batterysaver.activity.BatterySettingActivity;
import com.nordevo.booster.antivirus.clean.memory.activity.CleanMemoryActivity;
import com.nordevo.booster.antivirus.common.AntiVirusApplication;
import com.nordevo.booster.antivirus.util.AppUtils;
import com.nordevo.booster.antivirus.util.DateFormatUtil;
import com.nordevo.booster.antivirus.util.EventTracker;
import com.nordevo.booster.antivirus.view.ColorfulRingProgressView;
import com.nordevo.booster.antivirus.view.SildingFinishLayout;

public class SlidingLockActivity extends UnLockActivity implements View.OnClickListener {

    @Bind(R.id.iv_setting_lock)
    ImageView mIvSettingLock;
    @Bind(R.id.tv_time_lock)
    TextView mTvTimeLock;
    @Bind(R.id.tv_data_lock)
    TextView mTvDataLock;
    @Bind(R.id.crpv_ram_lock)
    ColorfulRingProgressView mCrpvRamLock;
    @Bind(R.id.fl_activity_screen_ram_lock)
    FrameLayout mFlActivityScreenRamLock;
    @Bind(R.id.battery_lock)
    ColorfulRingProgressView mBattery_view;
    @Bind(R.id.tv_battery_lock)
    TextView mTvBatteryLock;
    @Bind(R.id.fl_activity_screen_elec_lock)
    FrameLayout mFlActivityScreenElecLock;
    @Bind(R.id.crpv_storage_lock)
    ColorfulRingProgressView mCrpvStorageLock;
    @Bind(R.id.fl_activity_screen_stor_lock)
    FrameLayout mFlActivityScreenStorLock;
    @Bind(R.id.adView_lock)
    FrameLayout mAdViewLock;
    @Bind(R.id.ll_activity_screen_lock)
    LinearLayout mLlActivityScreenLock;
    @Bind(R.id.sildingFinishLayout_lock)
    SildingFinishLayout mSildingFinishLayoutLock;

    /**
     * Last computed values, kept as fields and overwritten on each refresh or battery broadcast.
     */
    private int ramPercent;
    private int storagePercent;
    private long ramUsed;
    private long ramAvailable;
    private long ramTotal;
    private int batteryLevel;
    private int batteryScale;
    private int batteryPercent;

    /**
     * Hidden once a native ad is placed in the ad container.
     */
    private ImageView placeholderImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);//解除系统锁屏
        setContentView(R.layout.activity_sliding_lock);
        placeholderImage = (ImageView) findViewById(R.id.imageView3);
        // Binding must follow setContentView because the views are looked up in the inflated
        // content.
        ButterKnife.bind(this);
        setupViews();
    }

    /**
     * Stats are refreshed right away because ACTION_TIME_TICK fires only once a minute; battery
     * values come from the sticky ACTION_BATTERY_CHANGED, which is delivered as soon as the
     * receiver registers.
     */
    private void setupViews() {
        setupClickListeners();
        registerTimeBatteryReceiver();
        refreshStats(this);
    }

    @Override
    protected void onStart() {
        StateRecorder.record("MDFIVEACTIVITY", SlidingLockActivity.this, 111);
        super.onStart();
    }

    private void setupClickListeners() {
        mFlActivityScreenStorLock.setOnClickListener(this);
        mFlActivityScreenElecLock.setOnClickListener(this);
        mFlActivityScreenRamLock.setOnClickListener(this);
        // Sliding the layout away only finishes this activity; no other screen is opened.
        mSildingFinishLayoutLock.setOnSildingFinishListener(new SildingFinishLayout.SlidingFinishListener() {
            @Override
            public void onSlidingFinish() {
                finish();
            }
        });
        mIvSettingLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(SlidingLockActivity.this, MainActivity.class);
                Intent batteryIntent = new Intent(SlidingLockActivity.this, BatteryMainActivity.class);
                Intent settingIntent = new Intent(SlidingLockActivity.this, BatterySettingActivity.class);
                // startActivities builds a back stack of main, battery and settings, so Back from
                // settings returns to the battery screen and then to the main screen.
                startActivities(new Intent[]{mainIntent, batteryIntent,settingIntent});
                finish();

            }
        });
        EventTracker.getInstance(SlidingLockActivity.this.getApplicationContext()).logEvent("屏幕浏览","滑动锁屏界面");
    }

    private void registerTimeBatteryReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // ACTION_TIME_TICK is delivered only to receivers registered at runtime, which is why this
        // is registered in code.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(timeBatteryReceiver, intentFilter);
    }

    private final BroadcastReceiver timeBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                refreshStats(context);
            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                batteryLevel = intent.getIntExtra("level", 0);
                batteryScale = intent.getIntExtra("scale", 0);
                // Integer math with multiplication first: level 57 of scale 100 gives 57, and
                // level 2 of scale 3 gives 66 because the remainder is dropped.
                batteryPercent = batteryLevel * 100 / batteryScale;
                mTvBatteryLock.setText(batteryPercent + "%");
                mBattery_view.setPercent(batteryPercent);
            }

        }
    };

    /**
     * Called on each minute tick and once at creation; it updates the clock and date text as well
     * as the RAM and storage rings.
     */
    private void refreshStats(final Context context) {
        mTvTimeLock.setText(DateFormatUtil.formatTime(System.currentTimeMillis()));
        mTvDataLock.setText(DateFormatUtil.formatDateWithWeekday(context, System.currentTimeMillis(), true));
        ramAvailable = AppUtils.getAvailableMemory(context);
        ramTotal = AppUtils.getTotalMemory(context);
        ramUsed = ramTotal - ramAvailable;
        // Multiplying before dividing keeps precision: total 4000 with 1000 available gives used
        // 3000 and 3000 * 100 / 4000 = 75.
        ramPercent = (int) (ramUsed * 100 / ramTotal);
        mCrpvRamLock.setPercent(ramPercent);
        try {
            long availableInternal = 0, totalInternal = 0;
            if (AppUtils.isStorageMounted()) {
                availableInternal = AppUtils.getStorageAvailableSize();
                totalInternal = AppUtils.getStorageTotalSize();
            }
            // The storage ring shows the free share of internal plus system space: internal 20 of
            // 100 free and system 5 of 25 free gives 25 * 100 / 125 = 20; when storage is not
            // mounted only the system figures count.
            storagePercent = (int) ((availableInternal + AppUtils.getSystemAvailableSize()) * 100 / (totalInternal + AppUtils.getSystemTotalSize()));
        } catch (Exception e) {
            // Any failure reading sizes shows an empty ring rather than stopping the refresh.
            storagePercent = 0;
            e.printStackTrace();
        }
        mCrpvStorageLock.setPercent(storagePercent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press is reported as unhandled, and the superclass key handling is skipped.
        return false;
    }


    @Override
    protected void onResume() {

        // All three ad calls use argument 1; a load is requested, then the view is added only if
        // an ad is already reported loaded.
        AdsManager.getInstance(getApplicationContext()).loadNativeAd(1);
        boolean nativeAdLoaded = AdsManager.getInstance(SlidingLockActivity.this).isNativeAdLoaded(1);
        try {
            if (nativeAdLoaded) {
                FrameLayout adView = (FrameLayout) findViewById(R.id.adView_lock);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                placeholderImage.setVisibility(View.INVISIBLE);
                View contentView = AdsManager.getInstance(getApplicationContext()).getNativeAdView(1);
                adView.addView(contentView, layoutParams);
                EventTracker.getInstance(SlidingLockActivity.this).logLabeledEvent("广告","广告加载成功","锁屏界面native");
            } else {
                View backupAdView = AdsManager.getInstance(getApplicationContext()).getBackupAdView();
                if (backupAdView != null) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    FrameLayout adView = (FrameLayout) findViewById(R.id.adView_lock);
                    // The backup path clears the container first, so it holds only the backup
                    // view.
                    adView.removeAllViews();
                    adView.addView(backupAdView, layoutParams);
                }
                EventTracker.getInstance(SlidingLockActivity.this).logLabeledEvent("广告","广告加载失败","锁屏界面native");
            }
        } catch (Exception e) {

        }

        super.onResume();
        // Ads are resumed after the superclass and paused before it in onPause, keeping the two
        // calls symmetric around the lifecycle.
        AdsManager.getInstance(getApplicationContext()).resumeAds();
    }

    @Override
    protected void onPause() {
        AdsManager.getInstance(getApplicationContext()).pauseAds();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate; the receiver stays active while the
        // activity is stopped.
        unregisterReceiver(timeBatteryReceiver);
    }

    @Override
    public void onClick(View v) {
        // Each tile starts one screen and then finishes this one; the RAM tile opens MD5Activity,
        // the battery tile BatteryMainActivity and the storage tile CleanMemoryActivity.
        switch (v.getId()) {
            case R.id.fl_activity_screen_ram_lock:
                EventTracker.getInstance(AntiVirusApplication.appContext).logEvent("滑动锁屏界面","点击扫描病毒按钮");
                startActivity(new Intent(this, MD5Activity.class));
                finish();
                break;
            case R.id.fl_activity_screen_elec_lock: //电池
                EventTracker.getInstance(AntiVirusApplication.appContext).logEvent("滑动锁屏界面","点击电量管理按钮");
                startActivity(new Intent(this, BatteryMainActivity.class));
                finish();
                break;
            case R.id.fl_activity_screen_stor_lock:
                EventTracker.getInstance(AntiVirusApplication.appContext).logEvent("滑动锁屏界面","点击清理按钮");
                startActivity(new Intent(this, CleanMemoryActivity.class));
                finish();
                break;
        }
    }
}
