/*
 * Receives a completed PIN or pattern string so it can be checked.
 */
package com.nordevo.booster.antivirus.phone.lock.listener;

public interface PasswordValidateListener {

    void onPasswordValidate(String password);
}
