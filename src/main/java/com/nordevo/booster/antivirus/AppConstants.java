package com.nordevo.booster.antivirus;

public class AppConstants {
    /** Duration of the junk clean's panel animations, in milliseconds. */
    public static final long ANIM_DURATION = 500;
    /** Whether the hourly random lock screen wallpaper is on before the user first sets it. */
    public static final boolean RANDOM_LOCK_DEFAULT = true;
    /** Folder of the lock screen themes, under the app's files dir. */
    public static final String THEME_DIR = "/theme";
}
