package com.nordevo.booster.antivirus.addsmallfunctioncx.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The "control" preferences file: the status notification switch and its toggle count, and the
 * plain int and string values the settings and the reminder keep.
 */
public class ControlPrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("control", Context.MODE_PRIVATE);
    }

    /** On until the settings switch turns it off. */
    public static boolean isNoticeEnabled(Context context) {
        return prefs(context).getBoolean("notice_enabled", true);
    }

    public static void setNoticeEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("notice_enabled", enabled).commit();
    }

    /** 0 while the notice is on. */
    public static int getNoticeToggleCount(Context context) {
        return prefs(context).getInt("notice_toggle_count", 0);
    }

    public static void putNoticeToggleCount(Context context, int count) {
        prefs(context).edit().putInt("notice_toggle_count", count).commit();
    }

    public static int getInt(String key, Context context) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(String key, Context context, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static String getString(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static void putString(String key, Context context, String value) {
        prefs(context).edit().putString(key, value).commit();
    }
}
