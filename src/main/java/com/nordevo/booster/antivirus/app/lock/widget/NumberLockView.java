package com.nordevo.booster.antivirus.app.lock.widget;

import com.nordevo.booster.antivirus.app.lock.view2.LockController;

/**
 * Lock controller that adds random keyboard and tactile feedback switches.
 */
public interface NumberLockView extends LockController {
	void setRandomKeyboard( boolean random );

	void setTactileFeedbackEnabled( boolean enable );
}
