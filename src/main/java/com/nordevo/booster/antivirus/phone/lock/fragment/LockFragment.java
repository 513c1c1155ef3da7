package com.nordevo.booster.antivirus.phone.lock.fragment;

import android.support.v4.app.Fragment;

/**
 * [white theme] Base class of the lock screen fragments
 */
@SuppressWarnings("ALL")
public class LockFragment extends Fragment {

    /**
     * Does nothing here. Subclasses override it and call it only once their view exists.
     */
    public void applyWhiteTheme() {
    }
}
