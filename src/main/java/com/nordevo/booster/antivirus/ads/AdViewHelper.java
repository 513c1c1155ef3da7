package com.nordevo.booster.antivirus.ads;

import android.view.View;
import android.widget.FrameLayout;

import com.bestgo.adsplugin.ads.AdsManager;
import com.bestgo.adsplugin.ads.a_2;
import com.nordevo.booster.antivirus.common.AntiVirusApplication;
import com.nordevo.booster.antivirus.util.EventTracker;

/**
 * Puts the ad SDK's ads on screen: a loaded native ad of a slot into its container, the full-screen
 * ad of a slot over the app. The place names the screen in the logged events.
 */
public class AdViewHelper {

    public static void loadAd(FrameLayout container, String place, int slot) {
        AdsManager.getInstance(AntiVirusApplication.appContext).loadNativeAd(slot);
        showAd(container, place, slot);
    }

    /** Leaves the container as it is while the slot has no ad loaded. */
    public static void showAd(FrameLayout container, String place, int slot) {
        AdsManager manager = AdsManager.getInstance(AntiVirusApplication.appContext);
        if (!manager.isNativeAdLoaded(slot)) {
            return;
        }
        View adView = manager.getNativeAdView(slot);
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
        EventTracker.logLabeledEvent("广告", "广告展示", place);
    }

    public static void showFullScreenAd(String place, int slot) {
        a_2 ads = a_2.a(AntiVirusApplication.appContext);
        if (ads.c(slot)) {
            ads.d(slot);
            EventTracker.logLabeledEvent("广告", "全屏广告展示", place);
        }
    }
}
