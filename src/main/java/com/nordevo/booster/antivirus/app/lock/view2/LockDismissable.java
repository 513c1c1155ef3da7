/*
 * A single dismiss call for lock views that can be closed.
 */
package com.nordevo.booster.antivirus.app.lock.view2;

public interface LockDismissable {
	void dismiss();
}
