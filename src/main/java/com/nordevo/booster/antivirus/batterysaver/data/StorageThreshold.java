package com.nordevo.booster.antivirus.batterysaver.data;

import android.content.Context;

import com.nordevo.booster.antivirus.phone.lock.util.DateUtil;
import com.nordevo.booster.antivirus.util.PrefsHelper;

/**
 * A day as yyyyMMdd kept in the preferences, set on first use to that day.
 */
public class StorageThreshold {
    private static final String KEY = "storage_threshold";

    public static int getThreshold(Context context) {
        PrefsHelper.initPrefs(context);
        int threshold = PrefsHelper.getInt(KEY, 0);
        if (threshold == 0) {
            threshold = DateUtil.getTodayAsInt();
            PrefsHelper.putInt(KEY, threshold);
        }
        return threshold;
    }
}
