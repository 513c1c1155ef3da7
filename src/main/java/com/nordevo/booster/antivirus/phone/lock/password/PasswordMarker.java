package com.nordevo.booster.antivirus.phone.lock.password;

/**
 * Marker interface for a fragment that provides a password
 */

public interface PasswordMarker {
}
