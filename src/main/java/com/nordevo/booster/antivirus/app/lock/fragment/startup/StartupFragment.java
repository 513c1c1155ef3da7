package com.nordevo.booster.antivirus.app.lock.fragment.startup;

/**
 * The app lock's start-up page, as StartupLockListener hands it on.
 */
public class StartupFragment {
}
