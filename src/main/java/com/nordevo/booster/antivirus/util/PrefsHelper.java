/*
 * Wraps one "config" preferences file, opened in private mode and cached in a static field. Each
 * accessor calls initPrefs first, so the file opens lazily on first use. The overloads without a
 * Context use the application context held by AntiVirusApplication. Every write uses commit, which
 * blocks until the change is written.
 */
package com.nordevo.booster.antivirus.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordevo.booster.antivirus.common.AntiVirusApplication;

public class PrefsHelper {

    private static SharedPreferences prefs;

    public static void initPrefs(Context context) {
        // Only the first call opens the file; later contexts are ignored, so the cached instance
        // always comes from whichever context arrived first.
        if (prefs == null) {
            prefs = context.getSharedPreferences("config",
                    Context.MODE_PRIVATE);
        }
    }

    public static void putString(String key, String value) {
        initPrefs(AntiVirusApplication.appContext);
        prefs.edit().putString(key, value).commit();
    }

    public static String getString(String key, String defaultValue) {
        initPrefs(AntiVirusApplication.appContext);
        return prefs.getString(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        initPrefs(AntiVirusApplication.appContext);
        prefs.edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int defaultValue) {
        initPrefs(AntiVirusApplication.appContext);
        return prefs.getInt(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        initPrefs(context);
        prefs.edit().putBoolean(key, value).commit();
    }

    public static void putBoolean(String key, boolean value) {
        initPrefs(AntiVirusApplication.appContext);
        prefs.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key,
                                     boolean defaultValue) {
        initPrefs(context);
        return prefs.getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        initPrefs(AntiVirusApplication.appContext);
        return prefs.getBoolean(key, defaultValue);
    }

    public static void putLong(Context context, String key, Long value) {
        initPrefs(context);
        // The boxed value is unboxed for putLong, so a null value throws a NullPointerException.
        prefs.edit().putLong(key, value).commit();
    }
}
