/*
 * Reads package data for APK handling: one method lists the package names of all installed apps,
 * and the other turns an APK file on disk into an ApkInfo. A file the package manager cannot parse
 * comes back flagged as damaged, with only size, path and selection set. A parsable file also gets
 * its name, icon and version details from the archive.
 */
package com.nordevo.booster.antivirus.util.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.bean.junk.ApkInfo;
import com.nordevo.booster.antivirus.common.AntiVirusApplication;
import com.nordevo.booster.antivirus.util.EventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkScanner {
    private static final String installApkListPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/cm.security.booster.applock/file/installApk.txt";

    public static List<String> getInstalledPackageNames(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Flag 0 asks for basic package data only, which is enough for package names.
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String>installedPackageNames = new ArrayList<String>();
        for (PackageInfo packageInfo : packageInfos) {
            installedPackageNames.add(packageInfo.packageName);
        }
        return installedPackageNames;
    }


    public static ApkInfo parseApkInfo(Context context, File apkFile) {

        String path = apkFile.getAbsolutePath();
        PackageManager packageManager = context.getPackageManager();
        // Returns null for a file that is not a valid package; that null is what marks the entry
        // damaged.
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path,
                PackageManager.GET_ACTIVITIES);
        Drawable icon = null;
        ApkInfo apkInfo = new ApkInfo();
        if (packageInfo == null) {
            apkInfo.isDamaged = true;
        } else {
            apkInfo.isDamaged = false;
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // An archive that is not installed has no resource path of its own, so pointing
            // sourceDir and publicSourceDir at the file lets loadIcon and getApplicationLabel read
            // its resources.
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;
            try {
                icon = appInfo.loadIcon(packageManager);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                icon = context.getResources().getDrawable(
                        R.mipmap.ic_launcher);
                EventTracker.getInstance(AntiVirusApplication.appContext)
                        .logEvent("packNameoom",appInfo.packageName);
            }
            apkInfo.icon = icon;
            apkInfo.packageName = packageInfo.packageName;
            apkInfo.versionName = packageInfo.versionName;
            apkInfo.versionCode = packageInfo.versionCode;
            apkInfo.appName = packageManager.getApplicationLabel(
                    packageInfo.applicationInfo).toString();
        }
        // Every result starts selected, damaged ones included.
        apkInfo.isSelected = true;
        // Size is the file's length in bytes, the space freed if it is deleted.
        apkInfo.size = apkFile.length();
        apkInfo.apkPath = apkFile.getAbsolutePath();
        return apkInfo;
    }
}
