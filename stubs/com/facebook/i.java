package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's holder of the application context: the app hands it the
 * context at start, and f() gives it back.
 */
public final class i {
    private static Context applicationContext;

    public static synchronized void a(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized Context f() {
        return applicationContext;
    }
}
