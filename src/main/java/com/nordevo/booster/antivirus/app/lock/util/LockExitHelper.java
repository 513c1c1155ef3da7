package com.nordevo.booster.antivirus.app.lock.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.nordevo.booster.antivirus.app.lock.service.DetectorService;

public class LockExitHelper {
    /** Back sent the user home from the lock view: DetectorService removes the view. */
    public static void onLeaveLockScreen(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(DetectorService.ACTION_LEAVE));
    }
}
