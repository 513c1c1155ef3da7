/*
 * Shows a lock screen while the device is not charging, with a clock and date, a themed
 * background, an ad slot, shortcuts to other screens and a switch stored under isHomeScreenLock.
 * onCreate binds the views, restores the switch and registers one receiver for minute ticks and
 * battery changes, which onDestroy unregisters. Each resume and each tick refreshes the clock, and
 * with random locking on, the background is swapped for another theme when the stored hour no
 * longer matches. Backgrounds come from a JSON theme list on local storage, read with Gson and
 * drawn with Glide, and lastThemeIndex and the SELECTED_THEME_ID preference track the current
 * choice. Sliding right closes the screen, and sliding left opens the main activity.
 */
package com.nordevo.booster.antivirus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.nordevo.booster.antivirus.AppConstants;
import com.nordevo.booster.antivirus.MainActivity;
import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.ads.AdViewHelper;
import com.nordevo.booster.antivirus.antivirus.activity.MD5Activity;
import com.nordevo.booster.antivirus.bean.ScreenThemeEntity;
import com.nordevo.booster.antivirus.theme.LocalThemeFile;
import com.nordevo.booster.antivirus.clean.memory.activity.CleanMemoryActivity;
import com.nordevo.booster.antivirus.common.AntiVirusApplication;
import com.nordevo.booster.antivirus.base.UnLockActivity;
import com.nordevo.booster.antivirus.util.EventTracker;
import com.nordevo.booster.antivirus.util.PrefsHelper;
import com.nordevo.booster.antivirus.util.DateFormatUtil;
import com.nordevo.booster.antivirus.view.SildingFinishLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class ScreenNoChargingActivity extends UnLockActivity implements com.bestgo.adsplugin.ads.activity.a_2 {
    @Bind(R.id.iv_asnc_setting)
    ImageView ivAsncSetting;
    @Bind(R.id.tv_asnc_time_h1)
    TextView tvAsncTimeH1;
    @Bind(R.id.tv_asnc_time_other1)
    TextView tvAsncTimeOther1;
    @Bind(R.id.tv_asnc_time_other2)
    TextView tvAsncTimeOther2;
    @Bind(R.id.fl_google_mar10)
    FrameLayout flGoogleMar10;
    @Bind(R.id.slide_finsh_layout)
    SildingFinishLayout slideFinshLayout;
    @Bind(R.id.ll_asnc_antivirus)
    LinearLayout llAsncAntivirus;
    @Bind(R.id.ll_asnc_junkclean)
    LinearLayout llAsncJunkclean;
    @Bind(R.id.imageView4)
    ImageView imageView4;
    @Bind(R.id.ll_asnc_boost)
    LinearLayout llAsncBoost;
    @Bind(R.id.sc_srceen_toggle)
    SwitchCompat scSrceenToggle;
    /**
     * Position in the theme file of the theme last applied by applySelectedTheme or loadThemeAt.
     * The random pick in refreshTime avoids this index so the background visibly changes.
     */
    private int lastThemeIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_DISMISS_KEYGUARD dismisses a non-secure keyguard so this activity shows in its
        // place.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_screen_no_charging);
        // Binding must follow setContentView because the binder looks up views that exist only
        // after inflation; every @Bind field is null until here.
        ButterKnife.bind(this);

        EventTracker.logEvent("没充锁屏页面", "页面开启");
        com.bestgo.adsplugin.ads.a_2.a(AntiVirusApplication.appContext).e(1);
        // The saved state is restored before the listener is attached, so this setChecked does not
        // fire the listener and flip the stored preference.
        restoreToggleState();

        setupToggleListener();
        setupSlideListeners();

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at
        // once and the screen may finish right away if power is already connected.
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_TIME_TICK, sent once a minute, reaches only receivers registered in code, which
        // is why the receiver is registered here rather than in the manifest.
        registerReceiver(screenReceiver, intentFilter);
    }

    private void setupToggleListener() {
        scSrceenToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state comes from the stored preference rather than from isChecked: each
                // change flips isHomeScreenLock and forces the switch to match. setChecked with
                // the value the switch already has fires no second callback.
                if (PrefsHelper.getBoolean("isHomeScreenLock", false)) {
                    EventTracker.getInstance(getApplicationContext()).sendEvent("壁纸关闭", "点击");
                    PrefsHelper.putBoolean("isHomeScreenLock", false);
                    scSrceenToggle.setChecked(false);
                } else {
                    EventTracker.getInstance(getApplicationContext()).sendEvent("壁纸开启", "点击");
                    PrefsHelper.putBoolean("isHomeScreenLock", true);
                    scSrceenToggle.setChecked(true);
                }
            }
        });
    }

    private void restoreToggleState() {
        scSrceenToggle.setChecked(PrefsHelper.getBoolean("isHomeScreenLock", false));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(screenReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdViewHelper.loadAd(flGoogleMar10, "正常锁屏界面", 1);
        // With random locking off, the saved theme is re-applied on every resume; with it on,
        // refreshTime below chooses the background.
        if (!PrefsHelper.getBoolean("sp_random_lock", false)) {
            applySelectedTheme();
        }
        refreshTime();
    }

    private void refreshTime() {
        tvAsncTimeH1.setText(DateFormatUtil.formatTime(System.currentTimeMillis()));
        tvAsncTimeOther1.setText(DateFormatUtil.getTimeSuffix(true));
        tvAsncTimeOther2.setText(DateFormatUtil.formatDateWithWeekday(AntiVirusApplication.appContext, System.currentTimeMillis(), false));
        if (PrefsHelper.getBoolean("sp_random_lock", AppConstants.RANDOM_LOCK_DEFAULT)) {
            // Calendar.HOUR is the 12-hour field, 0 to 11, so 3 AM and 3 PM both give 3.
            int hour = Calendar.getInstance().get(Calendar.HOUR);
            // The default of -1 never matches, so the first check always swaps. After that, the
            // swap happens on the first tick or resume after the hour value changes, for example
            // from 3 stored to 4 at 4:00.
            if(hour!=PrefsHelper.getInt("sp_random_lock_hour",-1)){
                PrefsHelper.putInt("sp_random_lock_hour",hour);//记录最新时间
                // Seven choices: positions 0 to 5 are loaded from the theme file, and 6 stands for
                // the bundled lock_1 image.
                int size = 7;
                Random random = new Random();
                // nextInt(7) returns 0 to 6. lastThemeIndex starts at 0, so before any theme is
                // applied the loop below also rejects 0.
                int themeIndex = random.nextInt(size);
                // pick a theme different from the current one
                while (themeIndex==lastThemeIndex){
                    themeIndex = random.nextInt(size);
                }
                // Choosing 6 sets the bundled image and clears SELECTED_THEME_ID, which
                // applySelectedTheme treats as the bundled background; lastThemeIndex is left
                // unchanged here.
                if (themeIndex == 6) {
                    slideFinshLayout.setBackgroundResource(R.mipmap.lock_1);
                    PrefsHelper.putString("SELECTED_THEME_ID", "");
                } else {
                    // Expects the theme file to hold an entry at position themeIndex.
                    loadThemeAt(themeIndex);
                }
            }
        }

    }

    private void setupSlideListeners() {
        slideFinshLayout.setOnSildingRightFinishListener(new SildingFinishLayout.SlidingRightFinishListener() {
            @Override
            public void onSlidingRightFinish() {
                EventTracker.logEvent("没充电右边滑动正常解锁","滑动");
                // A right slide only closes the lock screen and opens nothing else.
                finish();
            }
        });
        slideFinshLayout.setOnSildingFinishListener(new SildingFinishLayout.SlidingFinishListener() {
            @Override
            public void onSlidingFinish() {
                EventTracker.logEvent("没充电左边滑动进入应用","滑动");
                startActivity(new Intent(ScreenNoChargingActivity.this, MainActivity.class));
                finish();
            }
        });
    }


    /**
     * super.onKeyDown is skipped for every key, so the activity's default key handling, back-key
     * tracking included, does not run here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Parses the whole theme list on each call and draws the first entry whose themeId equals
     * SELECTED_THEME_ID. With no file, an IOException or no match, the background is left as it
     * was.
     */
    private void applySelectedTheme() {
        File file = LocalThemeFile.localThemeFile();
        if (file.exists()) {
            Gson gson = new Gson();
            try (FileReader reader = new FileReader(file)) {
                Type listType = new TypeToken<ArrayList<ScreenThemeEntity>>() {
                }.getType();
                ArrayList<ScreenThemeEntity> themes = gson.fromJson(new JsonReader(reader), listType);
                String selectedThemeId = PrefsHelper.getString("SELECTED_THEME_ID", "");
                // An empty stored id stands for the bundled lock_1 background, which is set here
                // just before the early return below.
                if ("".equals(selectedThemeId)) {
                    slideFinshLayout.setBackgroundResource(R.mipmap.lock_1);
                }
                if (TextUtils.isEmpty(selectedThemeId)) {
                    return;
                }
                for (int i = 0; i < themes.size(); i++) {
                    if (selectedThemeId.equals(themes.get(i).getThemeId())) {
                        // Recording the matched position lets the random pick in refreshTime avoid
                        // it.
                        lastThemeIndex = i;
                        // Glide loads asynchronously, caching on disk with DiskCacheStrategy.ALL.
                        // A ViewTarget is used because the image becomes the layout's background
                        // rather than an ImageView source.
                        Glide.with(this)
                                .load(themes.get(i).getImgUrl())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(new ViewTarget<SildingFinishLayout, GlideDrawable>(slideFinshLayout) {

                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        slideFinshLayout.setBackgroundDrawable(resource);
                                    }
                                });
                        // Stops at the first match, so when ids repeat, the earliest entry wins.
                        return;
                    }
                }
            } catch (IOException ignored) {
            }
        }
    }
    /**
     * Unlike applySelectedTheme, this method saves SELECTED_THEME_ID and lastThemeIndex only
     * inside onResourceReady, so both change only after the image has loaded. A failed load keeps
     * them pointing at the previous theme.
     */
    private void loadThemeAt(final int themePos) {
        File file = LocalThemeFile.localThemeFile();
        if (file.exists()) {
            if (file.exists()) {
                Gson gson = new Gson();
                try (FileReader reader = new FileReader(file)) {
                    Type listType = new TypeToken<ArrayList<ScreenThemeEntity>>() {
                    }.getType();
                    // themes is final because the Glide callback below reads it after this method
                    // has returned.
                    final ArrayList<ScreenThemeEntity> themes = gson.fromJson(new JsonReader(reader), listType);
                    Glide.with(this)
                            .load(themes.get(themePos).getImgUrl())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new ViewTarget<SildingFinishLayout, GlideDrawable>(slideFinshLayout) {

                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    slideFinshLayout.setBackgroundDrawable(resource);
                                    // Saving the id lets applySelectedTheme restore this theme on
                                    // a later resume when random locking is off.
                                    PrefsHelper.putString("SELECTED_THEME_ID", themes.get(themePos).getThemeId());
                                    lastThemeIndex = themePos;
                                }
                            });
                } catch (IOException ignored) {
                }
            }
        }
    }


    /**
     * Each shortcut logs an event, opens its screen and finishes the lock screen, so going back
     * from the opened screen does not return here.
     */
    @OnClick({R.id.iv_asnc_setting, R.id.ll_asnc_antivirus, R.id.ll_asnc_junkclean, R.id.ll_asnc_boost})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_asnc_setting:
                EventTracker.logEvent("锁屏_换肤界面", "点击");
                startActivity(new Intent(ScreenNoChargingActivity.this, LockScreenSkinActvitiy.class));
                finish();
                break;
            case R.id.ll_asnc_antivirus:
                EventTracker.logEvent("锁屏_杀毒", "点击");
                startActivity(new Intent(this, MD5Activity.class));
                finish();
                break;
            case R.id.ll_asnc_junkclean:
                EventTracker.logEvent("锁屏_junkClean", "点击");
                startActivity(new Intent(this, JunkCleanActivity.class));
                finish();
                break;
            case R.id.ll_asnc_boost:
                EventTracker.logEvent("锁屏_boost", "点击");
                startActivity(new Intent(this, CleanMemoryActivity.class));
                finish();
                break;
        }
    }

    /**
     * Created as a field initializer, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions added to the filter in onCreate reach this receiver.
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                refreshTime();
            } else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // A missing EXTRA_STATUS reads as 0, which matches neither charging state, so the
                // screen stays.
                int state = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                // Status CHARGING or FULL finishes the screen in both cases; ScreenChargeActivity
                // is opened first only when the smart_charge value in the default shared
                // preferences is true.
                if (state == BatteryManager.BATTERY_STATUS_CHARGING || state == BatteryManager.BATTERY_STATUS_FULL) {
                    boolean smartCharge = PreferenceManager.getDefaultSharedPreferences(ScreenNoChargingActivity.this).getBoolean("smart_charge", false);
                    if (smartCharge){
                        startActivity(new Intent(ScreenNoChargingActivity.this, ScreenChargeActivity.class));
                    }
                    finish();
                }
            }
        }
    };

    @Override
    public boolean a() {
        return false;
    }
}
