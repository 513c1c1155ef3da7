/*
 * Extends the LockBase contract with a hook that passes the implementer a StartupFragment to
 * attach.
 */
package com.nordevo.booster.antivirus.app.lock.view2;

import com.nordevo.booster.antivirus.app.lock.listener.LockBase;
import com.nordevo.booster.antivirus.app.lock.fragment.startup.StartupFragment;

public interface StartupLockListener extends LockBase {
	void attachStartupFragment( StartupFragment startupFragment );
}
