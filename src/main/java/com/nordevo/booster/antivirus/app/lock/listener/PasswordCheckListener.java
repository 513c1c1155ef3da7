package com.nordevo.booster.antivirus.app.lock.listener;

/**
 * What the app lock hears from either keypad: the password the user entered.
 */
public interface PasswordCheckListener {
	void onPasswordEntered( String password );
}
