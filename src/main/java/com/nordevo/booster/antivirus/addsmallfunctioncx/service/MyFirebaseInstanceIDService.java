/*
 * On each Firebase token refresh, fetches the current instance ID token, writes it to the debug
 * log and sends it as the value of a user_id event through EventTracker.
 */
package com.nordevo.booster.antivirus.addsmallfunctioncx.service;

import android.util.Log;

import com.nordevo.booster.antivirus.util.EventTracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
	
	@Override
	public void onTokenRefresh() {
		// 刷新currentToken
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

		storeToken(refreshedToken);
	}

	/**
	 * Nothing is saved locally; the token only leaves as an analytics event.
	 */
	private void storeToken(String refreshedToken) {
		EventTracker.getInstance(this).logEvent(
				"user_id", refreshedToken);
	}

}
