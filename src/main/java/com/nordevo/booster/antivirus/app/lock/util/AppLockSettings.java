package com.nordevo.booster.antivirus.app.lock.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;

import java.util.HashSet;
import java.util.Set;

/**
 * The lock's one store: the lock switch, the notification switch, the two passwords, pattern and
 * PIN, and the locked packages, in the "app_lock" file. Both the app lock and the password lock
 * screen read the passwords from here.
 */
public class AppLockSettings {

    private final Context context;
    private final SharedPreferences prefs;

    private AppLockSettings(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
    }

    /**
     * A light handle on the shared file: the system keeps one SharedPreferences per file.
     */
    public static AppLockSettings getInstance(Context context) {
        return new AppLockSettings(context.getApplicationContext());
    }

    public void savePattern(String pattern) {
        prefs.edit().putString("pattern_password", pattern).commit();
    }

    public void savePin(String pin) {
        prefs.edit().putString("number_password", pin).commit();
    }

    /**
     * Null when no pattern was ever set.
     */
    public String getPatternPassword() {
        return prefs.getString("pattern_password", null);
    }

    public String getNumberPassword() {
        return prefs.getString("number_password", null);
    }

    public boolean isLockEnabled() {
        return prefs.getBoolean("lock_enabled", false);
    }

    public void setLockEnabled(boolean enabled) {
        prefs.edit().putBoolean("lock_enabled", enabled).apply();
    }

    public boolean isNotificationEnabled() {
        return prefs.getBoolean("notification_enabled", true);
    }

    public void setNotificationEnabled(boolean enabled) {
        prefs.edit().putBoolean("notification_enabled", enabled).apply();
    }

    /**
     * Whether the user granted usage access, which the lock needs to see the app in front.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public boolean isPackageLocked(String packageName) {
        return prefs.getStringSet("locked_packages", new HashSet<String>()).contains(packageName);
    }

    public void setPackageLocked(String packageName, boolean locked) {
        // A copy: the set that getStringSet returns must not be changed.
        Set<String> packages = new HashSet<>(prefs.getStringSet("locked_packages", new HashSet<String>()));
        if (locked) {
            packages.add(packageName);
        } else {
            packages.remove(packageName);
        }
        prefs.edit().putStringSet("locked_packages", packages).apply();
    }
}
