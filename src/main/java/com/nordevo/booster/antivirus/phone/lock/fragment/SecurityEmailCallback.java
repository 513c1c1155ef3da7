package com.nordevo.booster.antivirus.phone.lock.fragment;

/**
 * A lock screen fragment told that the entered password was wrong: it shakes and clears.
 */
public interface SecurityEmailCallback {

    void onWrongPassword();
}
