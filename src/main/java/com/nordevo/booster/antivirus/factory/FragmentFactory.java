/*
 * Hands out fragments by position, creating each on the first request and then returning the same
 * instance from a static map for as long as the class stays loaded.
 */
package com.nordevo.booster.antivirus.factory;

import android.os.Bundle;

import com.nordevo.booster.antivirus.common.BaseFragment;
import com.nordevo.booster.antivirus.fragment.AppLockFragment;
import com.nordevo.booster.antivirus.fragment.ImagePrivateFragment;

import java.util.HashMap;

public class FragmentFactory {

	// Fragments are created once per position and reused afterwards
	private static HashMap<Integer, BaseFragment> fragments = new HashMap<Integer, BaseFragment>();
	
	public static BaseFragment getFragment(int position) {
		BaseFragment fragment = fragments.get(position);
		if(null != fragment){
			return fragment;
		}else{
			// Position 0 yields the app lock fragment and position 1 the private image fragment
			// with flag 0; any other position stores and returns null.
			switch (position) {
			case 0:
				fragment = new AppLockFragment();
				break;
			case 1:
				fragment = new ImagePrivateFragment();
				Bundle args = new Bundle();
				args.putInt("flag", 0);
				fragment.setArguments(args);
				break;

			}
			fragments.put(position, fragment);
		}
		return fragment;
	}
}
