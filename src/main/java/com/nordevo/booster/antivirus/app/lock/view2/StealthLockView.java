/*
 * Adds stealth-mode and tactile-feedback switches to the LockController password contract.
 */
package com.nordevo.booster.antivirus.app.lock.view2;

public interface StealthLockView extends LockController {
	void setInStealthMode( boolean enable );

	void setTactileFeedbackEnabled( boolean enable );
}
