/*
 * Gives the password a setup fragment has confirmed, which is null until then.
 */
package com.nordevo.booster.antivirus.phone.lock.password;

public interface PasswordProvider extends PasswordMarker {

  String getPassword();
}
