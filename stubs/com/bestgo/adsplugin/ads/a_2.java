package com.bestgo.adsplugin.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry point (the real SDK can't be had here). No ad is ever loaded:
 * every "is it ready" question answers false and every show or load request does nothing.
 */
public class a_2 {
    private static a_2 instance;
    private final b_2 config = new b_2();

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** The ad configuration; its m.m is the splash wait in milliseconds. */
    public b_2 d() {
        return config;
    }

    /** Whether the full-screen ad of a slot is loaded: never. */
    public boolean c(int slot) {
        return false;
    }

    /** Whether the interstitial of a slot is ready: never. */
    public boolean b(int slot) {
        return false;
    }

    public void e(int slot) {
    }

    public void d(int slot) {
    }

    public void v() {
    }

    public void u() {
    }

    public void b() {
    }

    public void c() {
    }
}
