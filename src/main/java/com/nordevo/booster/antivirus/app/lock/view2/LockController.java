package com.nordevo.booster.antivirus.app.lock.view2;

import com.nordevo.booster.antivirus.app.lock.listener.PasswordCheckListener;

/**
 * Shared contract for showing, hiding and validating passwords in lock views.
 */
public interface LockController {
	void showLock();

	void hideLock();

	void setOnValidatePasswordListener( PasswordCheckListener listener );
}
