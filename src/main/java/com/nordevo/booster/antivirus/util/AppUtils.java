package com.nordevo.booster.antivirus.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Memory and storage figures, installed apps and the market.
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

    /** True when external storage is mounted and writable. */
    public static boolean isStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Free bytes of external storage. */
    public static long getStorageAvailableSize() {
        return availableSize(Environment.getExternalStorageDirectory());
    }

    /** Size in bytes of external storage. */
    public static long getStorageTotalSize() {
        return totalSize(Environment.getExternalStorageDirectory());
    }

    /** Free bytes of the system partition. */
    public static long getSystemAvailableSize() {
        return availableSize(Environment.getRootDirectory());
    }

    /** Size in bytes of the system partition. */
    public static long getSystemTotalSize() {
        return totalSize(Environment.getRootDirectory());
    }

    private static long availableSize(File dir) {
        StatFs statFs = new StatFs(dir.getPath());
        return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
    }

    private static long totalSize(File dir) {
        StatFs statFs = new StatFs(dir.getPath());
        return (long) statFs.getBlockCount() * statFs.getBlockSize();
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
