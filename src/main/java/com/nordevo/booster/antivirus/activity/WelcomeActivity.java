/*
 * Shows a splash screen, then opens MainActivity once a_2.c(0) returns true or a time limit
 * passes. onCreate records the start time and posts message 1000 after one second. The handler
 * then re-posts itself every 200 ms until c(0) is true or the time since start reaches config.m.m.
 */
package com.nordevo.booster.antivirus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bestgo.adsplugin.ads.activity.a_2;
import com.bestgo.adsplugin.ads.b_2;
import com.nordevo.booster.antivirus.MainActivity;
import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.base.UnLockActivity;
import com.nordevo.booster.antivirus.util.EventTracker;
import com.nordevo.booster.antivirus.util.StatusBarUtils;

public class WelcomeActivity extends UnLockActivity implements a_2 {
    /**
     * Set in onCreate; the handler measures elapsed milliseconds from it.
     */
    long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#E165FC"));
        startTime = System.currentTimeMillis();
        // The first check comes one second after creation, so the splash stays up at least that
        // long.
        navigationHandler.sendEmptyMessageDelayed(1000, 1000);
        com.bestgo.adsplugin.ads.a_2.a(getApplicationContext()).v();

        EventTracker.getInstance(getApplicationContext()).sendEvent("屏幕浏览", "欢迎页面");
    }

    /**
     * A Handler built without a Looper uses the creating thread's, here the main thread, so
     * handleMessage can start activities.
     */
    Handler navigationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1000 is acted on; any other is ignored.
            if (msg.what == 1000) {
                if (com.bestgo.adsplugin.ads.a_2.a(getApplicationContext()).c(0)) {
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    finish();
                } else {
                    // keep polling until the configured wait time has passed
                    b_2 config = com.bestgo.adsplugin.ads.a_2.a(getApplicationContext()).d();
                    // With config.m.m at 3000, checks run at about 1000, 1200, 1400 ms and so on,
                    // and the first one at or past 3000 ms opens MainActivity even if c(0) is
                    // still false.
                    if (System.currentTimeMillis() - startTime < config.m.m) {
                        navigationHandler.sendEmptyMessageDelayed(1000, 200);
                    } else {
                        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                        finish();
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // A screen left before the wait ends opens nothing.
        navigationHandler.removeMessages(1000);
        super.onDestroy();
    }

    @Override
    public boolean a() {
        return false;
    }
}
