package com.nordevo.booster.antivirus.util.apk;

import com.nordevo.booster.antivirus.bean.junk.ApkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The APK files the last junk scan found. The scanner adds them from its worker thread; readers get
 * a copy, which later finds do not change.
 */
public class ApkScanCache {
    private static final List<ApkInfo> apkInfos = new ArrayList<ApkInfo>();

    public static synchronized List<ApkInfo> getApkInfos() {
        return new ArrayList<ApkInfo>(apkInfos);
    }

    static synchronized void clear() {
        apkInfos.clear();
    }

    static synchronized void add(ApkInfo apkInfo) {
        apkInfos.add(apkInfo);
    }
}
