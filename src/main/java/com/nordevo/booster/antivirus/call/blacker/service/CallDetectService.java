/*
 * Listens to call state through TelephonyManager for as long as the service lives. On each ringing
 * state that has a number, it looks the number up in BlockerDatabase. A non-null name means the
 * number is blocked: it tries to end the call, then writes the name, number and current time to
 * history. The database is opened before the listener is registered, and the listener is removed
 * before the database is closed.
 */
package com.nordevo.booster.antivirus.call.blacker.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.nordevo.booster.antivirus.call.blacker.db.BlockerDatabase;

/**
 * While it runs, ends each ringing call whose number is in the block list and writes it to the
 * block history.
 */
public class CallDetectService extends Service
{
	private TelephonyManager telephonyManager;
	private BlockerDatabase database;

	private final PhoneStateListener callListener = new PhoneStateListener()
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			// Idle and off-hook states, and calls with no number, are ignored.
			if (state != TelephonyManager.CALL_STATE_RINGING || TextUtils.isEmpty(incomingNumber))
			{
				return;
			}
			String name = database.getBlockedName(incomingNumber);
			if (name != null)
			{
				endCall();
				// History is written even when endCall returns without ending the call, for
				// example below Android 9 or without the permission.
				database.addHistory(name, incomingNumber, System.currentTimeMillis());
			}
		}
	};

	@Override
	public void onCreate()
	{
		super.onCreate();
		database = new BlockerDatabase(this);
		telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// Registration comes after the database is set, because the listener reads it on its first
		// callback.
		telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		// Listening stops before the database closes, so no late callback reaches a closed helper.
		telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
		database.close();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	/**
	 * TelecomManager.endCall exists from Android 9 and needs ANSWER_PHONE_CALLS; without it the
	 * call rings on.
	 */
	private void endCall()
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
		{
			return;
		}
		try
		{
			((TelecomManager)getSystemService(Context.TELECOM_SERVICE)).endCall();
		}
		catch (SecurityException e)
		{
			Log.w("CallDetectService", "no permission to end the call", e);
		}
	}
}
