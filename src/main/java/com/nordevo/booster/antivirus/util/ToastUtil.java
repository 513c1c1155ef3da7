/*
 * Shows short messages through one Toast kept in a static field. After the first call only its
 * text changes, so a new message replaces the visible one instead of queueing.
 */
package com.nordevo.booster.antivirus.util;

import android.widget.Toast;

import com.nordevo.booster.antivirus.common.AntiVirusApplication;

public class ToastUtil {
	public static boolean enabled = true;

	private static Toast toast;

	public static void show(String msg) {
			if (toast == null) {
				toast = Toast.makeText(AntiVirusApplication.appContext, msg, Toast.LENGTH_SHORT);
			} else {
				toast.setText(msg);
			}
			toast.show();
	}
}
