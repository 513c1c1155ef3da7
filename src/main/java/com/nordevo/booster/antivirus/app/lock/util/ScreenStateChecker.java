package com.nordevo.booster.antivirus.app.lock.util;

public class ScreenStateChecker {
    /**
     * Whether the lock view stays over the recent apps screen. It does on no device here: the
     * recent apps key hides it like the home key.
     */
    public static boolean shouldKeepOnRecents() {
        return false;
    }
}
