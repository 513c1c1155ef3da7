package com.nordevo.booster.antivirus.ads;

import android.content.Intent;
import android.view.View;

import com.nordevo.booster.antivirus.clean.memory.activity.CleanMemoryActivity;
import com.nordevo.booster.antivirus.common.AntiVirusApplication;
import com.nordevo.booster.antivirus.util.PrefsHelper;

/**
 * The card on a result screen that recommends another tool. It shows while its flag in PrefsHelper
 * is on (default on).
 */
public class RecommendHelper {

    public static void showRecommend(View card, String flag) {
        card.setVisibility(PrefsHelper.getBoolean(flag, true) ? View.VISIBLE : View.GONE);
    }

    /** The screen of a recommended tool: 1 the memory boost; none for other types. */
    public static Intent createIntent(int type) {
        if (type != 1) {
            return null;
        }
        return new Intent(AntiVirusApplication.appContext, CleanMemoryActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static void startRecommend(Intent intent) {
        AntiVirusApplication.appContext.startActivity(intent);
    }
}
