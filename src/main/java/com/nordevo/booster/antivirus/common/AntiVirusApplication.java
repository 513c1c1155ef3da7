package com.nordevo.booster.antivirus.common;

import android.app.Application;
import android.content.Context;

import com.nordevo.booster.antivirus.util.ServiceStarter;

public class AntiVirusApplication extends Application {
    public static Context appContext;
    /** Set once the user has run a memory clean in this process. */
    public static boolean cleanClickFlag;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        com.facebook.FacebookSdk.sdkInitialize(appContext);
        ServiceStarter.startAllServices(this);
    }

    /** The app last unlocked on the app lock's view: it stays open until another app comes in front. */
    public static String unlockedPackage;

    /** Forgets the app last unlocked, so it is locked again when it comes back. */
    public void clearLockState() {
        unlockedPackage = null;
    }
}
