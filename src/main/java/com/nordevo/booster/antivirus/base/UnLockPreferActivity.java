/*
 * Preference-screen base activity that adds nothing beyond PreferenceActivity's own creation.
 */
package com.nordevo.booster.antivirus.base;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class UnLockPreferActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
