package com.nordevo.booster.antivirus.app.lock.view2;

import com.nordevo.booster.antivirus.app.lock.listener.PasswordCheckListener;

/**
 * Shared contract of the lock views: told whether the entered password was accepted or rejected,
 * and given the listener that validates it.
 */
public interface LockController {
	void onPasswordAccepted();

	void onPasswordRejected();

	void setOnValidatePasswordListener( PasswordCheckListener listener );
}
