package com.bestgo.adsplugin.ads;

/**
 * Stand-in for the ad SDK's configuration: only the splash wait that WelcomeActivity reads.
 */
public class b_2 {
    public final a m = new a();

    public static class a {
        /** How long the start screen waits for an ad, in milliseconds. */
        public long m = 3000;
    }
}
