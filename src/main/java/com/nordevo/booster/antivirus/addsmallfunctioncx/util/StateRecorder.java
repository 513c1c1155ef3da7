package com.nordevo.booster.antivirus.addsmallfunctioncx.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Remembers which screen the user last chose, as a number under a key in the default preferences
 * (for example "lockscreenactivity" = 111 or "SPAONKEYDOWN" = 112, read at screen off).
 */
public class StateRecorder {

    public static void record(String key, Context context, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * 0 when nothing was recorded under the key.
     */
    public static int get(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }
}
