/*
 * Shows how much memory is in use, scans running processes on a background thread, lets the user
 * tick processes and kills the ticked ones before moving on to a result screen. onCreate binds the
 * views and then either jumps to ScanResultActivity when a saved finish flag is set, or starts the
 * scan. The scan fills processList, sorts it by memory and hands it to ProcessAdapter on the UI
 * thread. Checkbox taps change each RunningProcess's checked state and recompute the button total.
 * The clean button runs cleanMemory, which saves the flag, animates the counter and wave down,
 * kills the checked packages and records them in the static killedProcesses and freedMemory.
 */
package com.nordevo.booster.antivirus.clean.memory.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nordevo.booster.antivirus.MainActivity;
import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.addsmallfunctioncx.activity.ScanResultActivity;
import com.nordevo.booster.antivirus.addsmallfunctioncx.service.DisplayNoticeService;
import com.nordevo.booster.antivirus.base.UnLockActivity;
import com.nordevo.booster.antivirus.clean.memory.MemoryScanner;
import com.nordevo.booster.antivirus.clean.memory.model.RunningProcess;
import com.nordevo.booster.antivirus.clean.memory.view.ProgressBarCircularIndeterminate;
import com.nordevo.booster.antivirus.clean.memory.view.RiseNumberTextView;
import com.nordevo.booster.antivirus.clean.memory.view.WaveAnimator;
import com.nordevo.booster.antivirus.clean.memory.view.WaveView;
import com.nordevo.booster.antivirus.common.AntiVirusApplication;
import com.nordevo.booster.antivirus.util.AppUtils;
import com.nordevo.booster.antivirus.util.EventTracker;
import com.nordevo.booster.antivirus.util.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CleanMemoryActivity extends UnLockActivity implements View.OnClickListener {

    private WaveAnimator waveAnimator;
    private ProcessAdapter processAdapter;

    /**
     * Filled by killSelectedProcesses with each checked process it asked the system to kill.
     * Because it is static it outlives this activity instance, and each clean replaces it with a
     * new list.
     */
    public static List<RunningProcess> killedProcesses;

    private long totalMemory;
    private long usedMemory;
    private long freeMemory;
    /**
     * Byte total of getMemSize over the checked processes, recomputed from zero by
     * updateCleanButton on every checkbox change.
     */
    private long selectedMemory;

    private int usedPercent;
    /**
     * Selects which MemoryScanner method startScan calls. The static block sets it once at class
     * load, to true from SDK level 21 (Lollipop) upward.
     */
    private static boolean isLollipop = false;

    private List<RunningProcess> processList;

    /**
     * Bytes attributed to the last clean, summed from killedProcesses. It is only reset when
     * processList is non-null, so without a scan result it keeps the value from an earlier clean.
     */
    public static long freedMemory;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isLollipop = true;
        } else {
            isLollipop = false;
        }
    }

    @Bind(R.id.toolbar) Toolbar mToolbar;
    @Bind(R.id.app_bar_layout) AppBarLayout mAppBarLayout;
    @Bind(R.id.wv) WaveView mWv;
    @Bind(R.id.tv_memory) RiseNumberTextView mTvMemory;
    @Bind(R.id.tv_memory_message) TextView mTvMemoryMessage;
    @Bind(R.id.ll_clean) LinearLayout mLlClean;
    @Bind(R.id.lv_process) ListView mLvProcess;
    @Bind(R.id.process_pb_loading) ProgressBarCircularIndeterminate mProcessPbLoading;
    @Bind(R.id.rl_process_loading) RelativeLayout mRlProcessLoading;
    @Bind(R.id.fl_item_content) FrameLayout mFlItemContent;
    @Bind(R.id.tv_clean_up) TextView mTvCleanUp;
    @Bind(R.id.rl_clean) RelativeLayout mRlClean;
    @Bind(R.id.tv_ad_success) TextView mTvAdSuccess;
    @Bind(R.id.ll_second_in_rocket) LinearLayout mLlSecondInRocket;
    @Bind(R.id.rl_ad_top) RelativeLayout mRlAdTop;
    @Bind(R.id.ad_view_1) FrameLayout mAdView1;
    @Bind(R.id.tv_flash_install) TextView mTvFlashInstall;
    @Bind(R.id.ll_flash_ad) LinearLayout mLlFlashAd;
    @Bind(R.id.ll_ad) LinearLayout mLlAd;
    @Bind(R.id.sv_ad) RelativeLayout mSvAd;

    private boolean cleaned = false;
    /**
     * Set in onStart from whether the promoted package is installed; onClick reads it to decide
     * between launching that app and opening the store.
     */
    private boolean flashInstalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_memory);
        ButterKnife.bind(this);

        initViews();
        // Must run after initViews, because startScan writes to views that initViews configured
        // and later uses the waveAnimator that initViews creates.
        checkCleanFinished();
        com.bestgo.adsplugin.ads.a_2.a(getApplicationContext()).u();
        EventTracker.getInstance(getApplicationContext()).sendEvent("\u5c4f\u5e55\u6d4f\u89c8", "\u6e05\u7406\u5185\u5b58\u754c\u9762");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.bestgo.adsplugin.ads.a_2.a(getApplicationContext()).b();
    }

    @Override
    protected void onPause() {
        com.bestgo.adsplugin.ads.a_2.a(getApplicationContext()).c();
        super.onPause();
    }
    public void reportNotificationClick() {
        // The extra defaults to 1, so the event is sent only when the launching intent carried the
        // value 11.
        if (getIntent().getIntExtra("long_dispaly_notication_cl", 1) == 11) {
            EventTracker.getInstance(AntiVirusApplication.appContext).sendEvent("\u5e38\u9a7b\u901a\u77e5\u680f", "\u70b9\u51fb\u6e05\u7406\u5185\u5b58");
        }
    }

    @Override
    protected void onStart() {
        reportNotificationClick();
        super.onStart();
        // Checked on every start rather than once, so coming back after installing or removing the
        // package updates both the label and flashInstalled.
        if (AppUtils.isAppInstalled(this, "com.apptool.flashlight27")) {
            mTvFlashInstall.setText("Open");
            flashInstalled = true;
        } else {
            mTvFlashInstall.setText("Install");
            flashInstalled = false;
        }
    }

    private void checkCleanFinished() {
        // A true flag saved by an earlier clean skips the scan and shows the result screen
        // directly; finish() keeps this activity off the back stack.
        if (Preferences.getInstance(this).getBoolean("clean_memory_finish", false)) {
            Intent intent = new Intent(this, ScanResultActivity.class);
            intent.putExtra("clean_scan", 21);
            startActivity(intent);
            finish();
        } else {
            startScan();
        }
    }

    /**
     * 开始扫描进程
     */
    private void startScan() {
        freeMemory = AppUtils.getAvailMemory(this);
        totalMemory = AppUtils.getTotalMemory(this);

        // Example: a total of 4 GiB with 1 GiB free gives 3 GiB used and usedPercent 3*100/4 = 75.
        // The integer division truncates, so 2.9 GiB used of 4 GiB gives 72 rather than 72.5.
        usedMemory = totalMemory - freeMemory;
        usedPercent = (int) (usedMemory * 100 / totalMemory);

        startRiseNumber(mTvMemory, usedPercent, 3500);
        // The button stays disabled until the scan has produced processList and the adapter, so a
        // clean cannot start on a list that is not there yet.
        mTvCleanUp.setEnabled(false);
        mTvMemoryMessage.setText(Formatter.formatFileSize(this, usedMemory) + "/" + Formatter.formatFileSize(this, totalMemory));
        new Thread() {
            @Override public void run() {
                // The process-wide default locale is US while the scanner runs and is put back
                // after it returns, so locale-dependent text handling inside the scan sees US
                // rules. Other threads that read the default during that window also see US.
                Locale old = Locale.getDefault();
                Locale.setDefault(Locale.US);
                if (isLollipop) {
                    processList = MemoryScanner.getProcessesLollipop(CleanMemoryActivity.this);
                } else {
                    processList = MemoryScanner.getProcesses(CleanMemoryActivity.this);
                }
                Locale.setDefault(old);
                // Sorts the largest memory first, because compareByMemory returns -1 when first
                // uses more. For example, sizes of 10 MB, 50 MB and 30 MB end up as 50, 30, 10.
                // Equal sizes return 0 and keep their scan order, since Collections.sort is
                // stable.
                Collections.sort(processList, new Comparator() {
                    @Override
                    public int compare(Object first, Object second) {
                        return compareByMemory((RunningProcess) first, (RunningProcess) second);
                    }

                    public int compareByMemory(RunningProcess first, RunningProcess second) {
                        int order = 0;
                        if (first.getMemSize() - second.getMemSize() > 0) {
                            order = -1;
                        } else if (first.getMemSize() - second.getMemSize() < 0) {
                            order = 1;
                        }
                        return order;
                    }
                });
                // Views may only be touched on the UI thread, so all screen updates that depend on
                // the finished list are posted back to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateCleanButton();
                        animateWave(usedPercent);
                        mRlProcessLoading.setVisibility(View.GONE);
                        mLvProcess.setEnabled(true);
                        mTvCleanUp.setEnabled(true);
                        processAdapter = new ProcessAdapter();
                        mLvProcess.setAdapter(processAdapter);
                        // An empty scan leaves nothing to clean. showAd runs at once, and the
                        // result screen opens 500 ms later.
                        if (processList != null && processList.size() == 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(CleanMemoryActivity.this, ScanResultActivity.class);
                                    intent.putExtra("clean_scan", 21);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 500);
                            showAd();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Sends one of two analytics events, chosen by the boolean that c(1) returns, then calls d(1)
     * in both cases. It runs from the empty-scan path in startScan and when the exit animation in
     * cleanMemory ends.
     */
    private void showAd() {
        if (!com.bestgo.adsplugin.ads.a_2.a(getApplicationContext()).c(1)) {
            EventTracker.getInstance(getApplicationContext()).sendLabeledEvent("广告", "广告没有准备好", "清理内存");
        } else {
            EventTracker.getInstance(getApplicationContext()).sendLabeledEvent("广告", "广告准备好", "清理内存");
        }
        com.bestgo.adsplugin.ads.a_2.a(getApplicationContext()).d(1);
    }


    /**
     * 水波动画
     *
     * @param usedPercent 已使用内存百分比
     */
    private void animateWave(float usedPercent) {
        // Starts from the animator's current level rather than from zero, so the later drop to 0
        // in cleanMemory continues from wherever the rise stopped. Levels are fractions: 75
        // percent becomes 0.75.
        waveAnimator.setFromLevel(waveAnimator.getCurrentLevel());
        waveAnimator.setToLevel(0.01f * usedPercent);
        waveAnimator.setDuration(1500);
        waveAnimator.start();
    }

    /**
     * 进程选中后调用，更新释放空间
     */
    public void updateCleanButton() {
        // Example: checked processes of 52,428,800 and 10,485,760 bytes sum to 62,914,560, and
        // dividing by 1,048,576 shows (60M). The integer division drops any remainder below 1 MiB.
        // With an empty or null list, the label shows no size.
        selectedMemory = 0;
        if (processList != null && processList.size() > 0) {
            for (RunningProcess runningProcess : processList) {
                if (runningProcess.isChecked()) {
                    selectedMemory += runningProcess.getMemSize();
                }
            }

            mTvCleanUp.setText(getResources().getString(R.string.clean_memory_release_button) + " ("
                    + selectedMemory / 1048576 + "M)");
        } else {
            mTvCleanUp.setText(getResources().getString(R.string.clean_memory_release_button));
        }
    }


    /**
     * 设置文字动画
     *
     * @param tv 内存文字
     * @param number 百分比
     * @param duration 动画时长
     */
    public void startRiseNumber(RiseNumberTextView tv, int number, long duration) {
        tv.setNumber(number);
        tv.setDuration(duration);
        tv.start();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mToolbar.setTitle(R.string.clean_memory);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        mLlFlashAd.setOnClickListener(this);
        mTvFlashInstall.setOnClickListener(this);
        mTvCleanUp.setEnabled(false);
        // The enter animation is installed before any adapter is set, so the rows slide in when
        // startScan first fills the list.
        mLvProcess.setLayoutAnimation(createEnterAnimation());
        mTvCleanUp.setOnClickListener(this);
        // Both colours are white with low alpha (0x1a and 0x0f), so the waves appear as faint
        // overlays on the background.
        mWv.setWaveColor(Color.parseColor("#1affffff"), Color.parseColor("#0fffffff"));
        waveAnimator = new WaveAnimator(mWv);
        mRlClean.setVisibility(View.VISIBLE);
        mSvAd.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clean_up:
                onCleanClick();
                if(AntiVirusApplication.cleanClickFlag) {
                }

                // The label uses usedMemory and totalMemory as measured when the scan started;
                // nothing recomputes them after the clean.
                EventTracker.getInstance(getApplicationContext()).sendEvent("点击清理按钮", "已经使用:" + Formatter.formatFileSize(this, usedMemory) + " 总的内存:"
                        + Formatter.formatFileSize(this, totalMemory));
                break;
            case R.id.ll_flash_ad:
            case R.id.tv_flash_install:
                // When tryOpenMarket returns false, openMarketFallback is tried with the same
                // arguments.
                if (flashInstalled) {
                    AppUtils.launchApp(this, "com.apptool.flashlight27");
                } else {
                    if (!AppUtils.tryOpenMarket(this, "com.apptool.flashlight27", "AntiVirus")) {
                        AppUtils.openMarketFallback(this, "com.apptool.flashlight27", "AntiVirus");
                    }
                }
                break;
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        // The toolbar's up arrow starts MainActivity explicitly instead of popping back, and
        // finish() removes this screen. Other items return false so the framework can handle them.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            ret = true;
        }

        return ret;
    }

    public void onCleanClick() {
        cleanMemory();
    }

    /**
     * 清理内存
     */
    public void cleanMemory() {
        // Input is disabled first so that taps during the animations cannot toggle processes or
        // start a second clean.
        mLvProcess.setEnabled(false);
        mTvCleanUp.setEnabled(false);
        // Saved before any process is killed, so the next launch goes straight to the result
        // screen through checkCleanFinished.
        Preferences.getInstance(this).putBoolean("clean_memory_finish", true, 10);
        // The counter falls to 0 with the wave.
        startRiseNumberAndFinish(mTvMemory, 0, 1500);
        animateWave(0);
        // Installing the exit controller and then invalidating the data makes the list lay out its
        // rows again under the exit animation. processAdapter is null only when no scan has
        // finished yet.
        mLvProcess.setLayoutAnimation(createExitAnimation());
        if (processAdapter != null) processAdapter.notifyDataSetInvalidated();
        // The kills happen immediately while the animations play; the screen is left only when the
        // counter reaches 0 after 1500 ms.
        killSelectedProcesses();
        startService(new Intent(this, DisplayNoticeService.class));
    }

    public void killSelectedProcesses() {
        cleaned = true;
        // killBackgroundProcesses only asks the system to stop that package's background
        // processes, so a process in the foreground can survive being listed as killed.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        killedProcesses = new ArrayList<RunningProcess>();
        if (processList != null) {
            for (RunningProcess runningProcess : processList) {
                if (runningProcess.isChecked()) {
                    am.killBackgroundProcesses(runningProcess.getPackName());
                    killedProcesses.add(runningProcess);
                }
            }
            // freedMemory is the sum of the scanned sizes of the killed processes, not a measured
            // change in free memory. For example, killing 20 MB and 30 MB processes reports 50 MB.
            freedMemory = 0;
            for (RunningProcess runningProcess : killedProcesses) {
                freedMemory += runningProcess.getMemSize();
            }
        }

    }

    public void startRiseNumberAndFinish(RiseNumberTextView tv, int number, long duration) {
        tv.setNumber(number);
        tv.setDuration(duration);
        tv.start();
        // This end listener is what leaves the screen after a clean: once the counter reaches 0,
        // it opens ScanResultActivity and finishes.
        tv.setOnEnd(new RiseNumberTextView.OnRiseEndListener() {
            @Override
            public void onEnd() {
                Intent intent = new Intent(CleanMemoryActivity.this, ScanResultActivity.class);
                intent.putExtra("clean_scan", 21);
                startActivity(intent);
                finish();
            }
        });
    }

    private LayoutAnimationController createEnterAnimation() {
        // Each row fades in over 300 ms while sliding in from one row-width to the right over 500
        // ms. With a delay of 0.5 of the set's 500 ms length, each row starts 250 ms after the one
        // before it.
        final AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(500);
        set.addAnimation(animation);

        return new LayoutAnimationController(set, 0.5f);
    }

    private LayoutAnimationController createExitAnimation() {
        final AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(700);
        set.addAnimation(animation);

        // Rows slide left by seven of their own widths over 2000 ms and fade out in 700 ms, so
        // they are invisible long before the slide ends.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -7.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(2000);
        set.addAnimation(animation);
        // showAd is triggered from the end of this animation, so it runs after the rows have left.
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showAd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // A delay of 0.17 of the 2000 ms set length spaces the rows about 340 ms apart, and
        // ORDER_REVERSE starts with the last row.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.17f);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
        return controller;
    }

    /**
     * ListView 优化
     */
    class ViewHolder {
        /**
         * Holds a row's child views, looked up once when the row is inflated and cached in its
         * tag, so getView skips findViewById for reused rows.
         */
        ImageView icon;
        TextView name;
        TextView size;
        CheckBox checkBox;
    }

    private class ProcessAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The adapter is only created after the scan has assigned processList, which this
            // count reads directly.
            return processList.size();
        }

        @Override
        public View getView(int i, View reusableView, ViewGroup viewGroup) {
            final RunningProcess process = processList.get(i);
            ViewHolder holder;
            // A reused row already carries its holder in its tag; only a new row is inflated and
            // has its children looked up.
            if (reusableView != null) {
                holder = (ViewHolder) reusableView.getTag();
            } else {
                reusableView = View.inflate(getApplicationContext(), R.layout.item_process_freeable, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) reusableView.findViewById(R.id.iv_process_icon);
                holder.name = (TextView) reusableView.findViewById(R.id.tv_item_process_name);
                holder.size = (TextView) reusableView.findViewById(R.id.tv_item_process_size);
                holder.checkBox = (CheckBox) reusableView.findViewById(R.id.cb_process);
                reusableView.setTag(holder);
            }

            holder.icon.setImageDrawable(process.getAppIcon());
            final String appName = process.getAppName();
            // Names over 16 characters are cut to their first 16 with no ellipsis, so a
            // 20-character name loses its last 4.
            holder.name.setText(appName.length() > 16 ? appName.substring(0, 16) : appName);
            holder.size.setText(Formatter.formatFileSize(getApplicationContext(), process.getMemSize()));
            // The box is set from the model on every bind, because a recycled row may still show
            // the previous process's state.
            if (process.isChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            final ViewHolder captured = holder;
            // The listener is replaced on every bind, so a reused row toggles the process it now
            // shows. It flips both the box and the model, because the model drives the next redraw
            // and updateCleanButton's total.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (process.isChecked()) {
                        captured.checkBox.setChecked(false);
                        process.setChecked(false);
                        updateCleanButton();
                    } else {
                        captured.checkBox.setChecked(true);
                        process.setChecked(true);
                        updateCleanButton();
                    }
                }
            });
            return reusableView;
        }

        @Override
        public Object getItem(int i) {
            return processList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to MainActivity and finishes, like the up arrow, but the key is still passed
        // to super as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
