package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's holder of the application context: the app hands it the
 * context at start, and getApplicationContext() gives it back.
 */
public final class FacebookSdk {
    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }
}
