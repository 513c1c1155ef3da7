/*
 * Plain value holding one file entry's display name, path, icon and size in bytes, all set at
 * construction.
 */
package com.nordevo.booster.antivirus.bean.junk;

import android.graphics.drawable.Drawable;

public class FileItem {
    public long size;
    public String name;
    public String path;
    public Drawable icon;
    public FileItem(String name, String path, Drawable icon, long size) {
        this.size = size;
        this.name = name;
        this.path = path;
        this.icon = icon;
    }
}
