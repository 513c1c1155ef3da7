package com.nordevo.booster.antivirus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.nordevo.booster.antivirus.common.AntiVirusApplication;

/**
 * The app's preferences singleton. A boolean may be put for a number of minutes: after that it
 * reads as the default again.
 */
public class Preferences {
    private static final String EXPIRY_SUFFIX = "_expiry";
    private static Preferences instance;

    protected Preferences() {
    }

    public static synchronized Preferences getInstance(Context context) {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AntiVirusApplication.appContext.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (System.currentTimeMillis() >= prefs().getLong(key + EXPIRY_SUFFIX, Long.MAX_VALUE)) {
            return defaultValue;
        }
        return prefs().getBoolean(key, defaultValue);
    }

    /**
     * The value holds for the given minutes, counted from now.
     */
    public void putBoolean(String key, boolean value, int minutes) {
        prefs().edit().putBoolean(key, value)
                .putLong(key + EXPIRY_SUFFIX, System.currentTimeMillis() + minutes * DateUtils.MINUTE_IN_MILLIS).commit();
    }

    public long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }
}
