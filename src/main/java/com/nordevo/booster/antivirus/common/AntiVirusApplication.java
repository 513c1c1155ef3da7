package com.nordevo.booster.antivirus.common;

import android.app.Application;
import android.content.Context;

public class AntiVirusApplication extends Application {
    public static Context appContext;
    /** Set once the user has run a memory clean in this process. */
    public static boolean cleanClickFlag;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        com.facebook.i.a(appContext);
    }

    /** The app last unlocked on the app lock's view: it stays open until another app comes in front. */
    public static String unlockedPackage;

    /** Forgets the app last unlocked, so it is locked again when it comes back. */
    public void clearLockState() {
        unlockedPackage = null;
    }
}
