/*
 * Notified when input begins, either a pattern drag or a first digit.
 */
package com.nordevo.booster.antivirus.phone.lock.listener;

public interface TouchStartListener {

    void onTouchStart();
}
