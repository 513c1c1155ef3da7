package com.nordevo.booster.antivirus.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Memory figures, installed apps and the market.
 */
public class AppUtils {

    /** Available memory in bytes. */
    public static long getAvailableMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    public static long getAvailMemory(Context context) {
        return getAvailableMemory(context);
    }

    /** Total memory in bytes. */
    public static long getTotalMemory(Context context) {
        return getMemoryInfo(context).totalMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Opens the app's page in the Play Store app; false when that app is missing.
     */
    public static boolean tryOpenMarket(Context context, String packageName, String source) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName
                + "&referrer=utm_source%3D" + source));
        intent.setPackage("com.android.vending");
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Opens the app's Play Store page in whatever handles web links.
     */
    public static void openMarketFallback(Context context, String packageName, String source) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/apps/details?id=" + packageName
                        + "&referrer=utm_source%3D" + source)));
    }
}
