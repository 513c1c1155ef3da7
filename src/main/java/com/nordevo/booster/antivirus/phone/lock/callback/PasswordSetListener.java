package com.nordevo.booster.antivirus.phone.lock.callback;

import com.nordevo.booster.antivirus.phone.lock.password.PasswordMarker;

/**
 * Told by a setup step (PatternFragment, NumberFragment, SecurityEmailFragment) once it is done.
 */
public interface PasswordSetListener {

    void onPasswordSet(PasswordMarker passwordMarker);
}
