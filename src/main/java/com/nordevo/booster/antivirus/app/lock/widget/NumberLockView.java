package com.nordevo.booster.antivirus.app.lock.widget;

import com.nordevo.booster.antivirus.app.lock.view2.LockController;

/**
 * Lock controller that adds visibility and tactile feedback switches.
 */
public interface NumberLockView extends LockController {
	void setLockVisible( boolean show );

	void setTactileFeedbackEnabled( boolean enable );
}
