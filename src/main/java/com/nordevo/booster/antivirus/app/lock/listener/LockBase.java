package com.nordevo.booster.antivirus.app.lock.listener;

/**
 * Base type of the app lock's listeners.
 */
public interface LockBase {
}
