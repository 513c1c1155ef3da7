/*
 * Persists the last clean time in the "antivirus_shared" preferences file under two separate keys:
 * a text form written by saveLastCleanTime, and a millisecond form written and read by the other
 * two methods. Writing one key leaves the other unchanged.
 */
package com.nordevo.booster.antivirus.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CleanTimeStore {
    public static void saveLastCleanTime(Context context, String time) {
        SharedPreferences prefs = context.getSharedPreferences(
                "antivirus_shared", Context.MODE_APPEND);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_clean_time", time);
        editor.commit();
    }

    public static long getLastCleanTimeMillis(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "antivirus_shared", Context.MODE_APPEND);
        // When nothing has been saved yet, the default is the current time, so a first caller sees
        // a clean time of "now".
        return prefs.getLong("last_clean_time_long", System.currentTimeMillis());
    }

    public static void saveLastCleanTimeMillis(Context context, long time) {
        SharedPreferences prefs = context.getSharedPreferences(
                "antivirus_shared", Context.MODE_APPEND);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last_clean_time_long", time);
        editor.commit();
    }
}
