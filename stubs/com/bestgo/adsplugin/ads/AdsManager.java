package com.bestgo.adsplugin.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad SDK's manager: no native ad is ever loaded, so there is no view to show.
 */
public class AdsManager {
    private static AdsManager instance;

    public static synchronized AdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void pauseAds() {
    }

    public void resumeAds() {
    }

    public void loadNativeAd(int slot) {
    }

    public boolean isNativeAdLoaded(int slot) {
        return false;
    }

    public View getNativeAdView(int slot) {
        return null;
    }

    public View getBackupAdView() {
        return null;
    }
}
