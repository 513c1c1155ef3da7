/*
 * Holds what a scan learns about one APK file (path, label, icon, package, version, size, damage
 * flag) plus the user's choice; new items start selected and with an empty package name.
 */
package com.nordevo.booster.antivirus.bean.junk;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * APK信息类
 */
public class ApkInfo implements Serializable {
    private static final long serialVersionUID = 5060115008558096445L;
    public String apkPath;
    public String appName;         // apk名称
    public Drawable icon;         // 图标
    public String packageName = "";     // 包名
    public String versionName;     // 版本号
    public int versionCode;        // 版本code
    public long size;              // 大小
    public boolean isSelected = true;  // 是否被用户选择
    public boolean isDamaged;      // 是否损坏
}
