package com.nordevo.booster.antivirus.app.lock.view2;

/**
 * Lock controller that adds visibility and tactile feedback switches.
 */
public interface LockScreenView extends LockController {
	void setLockVisible( boolean show );

	void setTactileFeedbackEnabled( boolean enable );
}
