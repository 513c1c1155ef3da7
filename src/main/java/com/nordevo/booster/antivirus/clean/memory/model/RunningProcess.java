package com.nordevo.booster.antivirus.clean.memory.model;

import android.graphics.drawable.Drawable;

/**
 * One running app found by MemoryScanner: its name, package, icon, memory in bytes and whether it
 * is ticked for the clean.
 */
public class RunningProcess {
    private final String appName;
    private final String packName;
    private final Drawable appIcon;
    private final long memSize;
    private boolean checked;

    public RunningProcess(String appName, String packName, Drawable appIcon, long memSize, boolean checked) {
        this.appName = appName;
        this.packName = packName;
        this.appIcon = appIcon;
        this.memSize = memSize;
        this.checked = checked;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackName() {
        return packName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public long getMemSize() {
        return memSize;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
