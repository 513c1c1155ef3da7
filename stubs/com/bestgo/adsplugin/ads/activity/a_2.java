package com.bestgo.adsplugin.ads.activity;

/**
 * Stand-in for the ad SDK's splash-screen callback interface.
 */
public interface a_2 {
    boolean a();
}
