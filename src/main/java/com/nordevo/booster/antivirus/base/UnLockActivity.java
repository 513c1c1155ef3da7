/*
 * Base activity that logs an event under the concrete subclass's simple name on creation and
 * starts a theme list download. It finishes when the toolbar home button is pressed, and it pauses
 * and resumes the shared ads manager along with its own lifecycle.
 */
package com.nordevo.booster.antivirus.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.bestgo.adsplugin.ads.AdsManager;
import com.nordevo.booster.antivirus.theme.ThemeDownloader;
import com.nordevo.booster.antivirus.util.EventTracker;

public class UnLockActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.logEvent(getClass().getSimpleName(), "页面开启");
        ThemeDownloader.downloadThemeList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so each menu selection is reported as handled.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsManager.getInstance(getApplicationContext()).pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.getInstance(getApplicationContext()).resume();
    }
}
