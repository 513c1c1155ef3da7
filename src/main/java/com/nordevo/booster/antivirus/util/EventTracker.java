/*
 * Each instance method forwards to one of the two static log methods, so the singleton holds no
 * state and either form writes the same line.
 */
package com.nordevo.booster.antivirus.util;

import android.content.Context;
import android.util.Log;

/**
 * Writes the app's usage events to the log under one tag, whichever name the caller uses.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    private static EventTracker instance;

    /**
     * The context is not used; the lock keeps two threads from each making an instance.
     */
    public static synchronized EventTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    /**
     * Arguments are joined with " / ", so category "a" and action "b" log as "a / b"; a null
     * argument prints as "null".
     */
    public static void logEvent(String category, String action) {
        Log.i(TAG, category + " / " + action);
    }

    public static void logLabeledEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }

    public void sendEvent(String category, String action) {
        logEvent(category, action);
    }

    public void trackEvent(String category, String action) {
        logEvent(category, action);
    }

    public void trackEvent(String category, String action, String label) {
        logLabeledEvent(category, action, label);
    }

    public void sendLabeledEvent(String category, String action, String label) {
        logLabeledEvent(category, action, label);
    }
}
