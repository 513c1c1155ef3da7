/*
 * Shows SettingFragment as the whole content view, through the platform fragment manager.
 */
package com.nordevo.booster.antivirus.batterysaver.activity;

import android.os.Bundle;

import com.nordevo.booster.antivirus.addsmallfunctioncx.fragment.SettingFragment;
import com.nordevo.booster.antivirus.base.UnLockPreferActivity;

/**
 * Settings: hosts SettingFragment.
 */
public class BatterySettingActivity extends UnLockPreferActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the framework restores the fragment it already added, so a new one is
        // made only on first creation.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingFragment()).commit();
        }
    }
}
