/*
 * Builds a settings screen from an XML resource with one entry that opens the lock-screen skin
 * picker and three switches: random wallpaper, smart charge and the persistent notification.
 * Switch states are reloaded from storage on every resume. Clicks go through onPreferenceClick,
 * which flips the stored value, logs an event and then sets the switch to match. The notification
 * switch stores a toggle count and an enabled flag in ControlPrefs, then starts
 * DisplayNoticeService, which rereads both when it starts.
 */
package com.nordevo.booster.antivirus.addsmallfunctioncx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.nordevo.booster.antivirus.AppConstants;
import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.activity.LockScreenSkinActvitiy;
import com.nordevo.booster.antivirus.addsmallfunctioncx.helper.ControlPrefs;
import com.nordevo.booster.antivirus.addsmallfunctioncx.service.DisplayNoticeService;
import com.nordevo.booster.antivirus.common.AntiVirusApplication;
import com.nordevo.booster.antivirus.util.EventTracker;
import com.nordevo.booster.antivirus.util.PrefsHelper;
import com.facebook.FacebookSdk;
import com.lb.material_preferences_library.custom_preferences.SwitchPreference;

public class SettingFragment extends PreferenceFragment implements
		Preference.OnPreferenceClickListener {

	private Activity activity;
	private SwitchPreference smartChargeSwitch;
	private SwitchPreference notificationBarSwitch;
	private Preference lockScreenPreference;
	private SwitchPreference randomWallpaperSwitch;

	private PreferenceScreen preferenceScreen;
	/**
	 * Set to 1 or 0 in the smart-charge click branch, depending on the stored
	 * CONTROL_SCREEN_ACTIVITY value.
	 */
	private int smartChargeState = 0;// 0-关
	/**
	 * Nothing in this class changes it, so the smart-charge branch always writes 0 to
	 * CONTROL_SCREEN_ACTIVITY.
	 */
	private int controlScreenFlag = 0;

	/**
	 * Starts at 0 for each fragment instance; the copy in ControlPrefs, not this field, decides
	 * which branch a click takes.
	 */
	private int noticeToggleCount = 0;// 控制常驻通知栏,关闭通知栏的次数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		addPreferencesFromResource(R.xml.setting_activity_preference);
		// Must run after addPreferencesFromResource, because the lookups search the inflated
		// screen.
		setUpPreferences();
	}

	private void setUpPreferences() {
		findPreferences();
		bindClickListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreate picks up values that changed while another
		// screen was in front.
		refreshSwitchStates();
	}

	/**
	 * Each key must exist in setting_activity_preference; a missing one gives null, and
	 * bindClickListeners would then throw.
	 */
	private void findPreferences() {
		preferenceScreen = this.getPreferenceScreen();
		smartChargeSwitch = (SwitchPreference) preferenceScreen
				.findPreference("MY_SETTING_ACTIVITY_SMART");
		notificationBarSwitch = (SwitchPreference) preferenceScreen
				.findPreference("MY_SETTING_ACTIVITY_TOGGLE");
		randomWallpaperSwitch = (SwitchPreference) preferenceScreen
				.findPreference("SETTING_ONE_HOUR_CHANGE");
		lockScreenPreference = preferenceScreen
				.findPreference("MY_SETTING_ACTIVITY_LOCK_SREEN");

	}

	private void bindClickListeners() {
		randomWallpaperSwitch.setOnPreferenceClickListener(this);
		smartChargeSwitch.setOnPreferenceClickListener(this);
		notificationBarSwitch.setOnPreferenceClickListener(this);
		lockScreenPreference.setOnPreferenceClickListener(this);
	}

	private void refreshSwitchStates() {
		// When "sp_random_lock" was never written, AppConstants.RANDOM_LOCK_DEFAULT is the default;
		// the click handler uses the same key and default.
		randomWallpaperSwitch.setChecked(PrefsHelper.getBoolean("sp_random_lock",
				AppConstants.RANDOM_LOCK_DEFAULT));
		// smart_charge is read from the default shared preferences, the same store the click
		// handler commits to.
		if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("smart_charge", false))
			smartChargeSwitch.setChecked(true);
		else
			smartChargeSwitch.setChecked(false);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The lock-screen key is compared case-sensitively and the others ignoring case; handled
		// keys return true and any other key returns false.
		String prefKey = preference.getKey();
		if (prefKey.equals("MY_SETTING_ACTIVITY_LOCK_SREEN")) {
			startActivity(new Intent(getActivity(), LockScreenSkinActvitiy.class));
			// Finishing the host closes the settings screen, so it is not left under the skin
			// screen.
			getActivity().finish();
			return true;
		} else if (prefKey.equals("SETTING_ONE_HOUR_CHANGE")) {
			// 随机换壁纸的打开 关闭
			if (PrefsHelper.getBoolean("sp_random_lock",
					AppConstants.RANDOM_LOCK_DEFAULT)) {
				EventTracker.getInstance(FacebookSdk.getApplicationContext())
						.logEvent("随机壁纸关闭",
								"点击");
				randomWallpaperSwitch.setChecked(false);
				PrefsHelper.putBoolean("sp_random_lock", false);
			} else {
				EventTracker.getInstance(FacebookSdk.getApplicationContext())
						.logEvent("随机壁纸打开",
								"点击");
				randomWallpaperSwitch.setChecked(true);
				PrefsHelper.putBoolean("sp_random_lock", true);
			}
			return true;
			// 充电锁屏的打开 关闭   锁屏的状态
		} else if (prefKey.equalsIgnoreCase("MY_SETTING_ACTIVITY_SMART")) {
			// Both branches flip smart_charge in the same way and differ only in the value given
			// to smartChargeState.
			int currentState = ControlPrefs.getInt("CONTROL_SCREEN_ACTIVITY",
					AntiVirusApplication.appContext);
			// E.g. a stored false logs the open event and commits true. commit writes
			// synchronously, so the next refreshSwitchStates sees the new value.
			boolean isOn = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(
					"smart_charge", false);
			if (currentState == 0) {
				smartChargeState = 1;
				ControlPrefs.putInt(
						"CONTROL_SCREEN_ACTIVITY",
						activity, controlScreenFlag);
				if (!isOn) {
					EventTracker.getInstance(activity).logEvent("充电锁屏",
							"打开");
					PreferenceManager
							.getDefaultSharedPreferences(activity)
							.edit().putBoolean("smart_charge", true).commit();
				} else {
					EventTracker.getInstance(activity).logEvent("充电锁屏",
							"关闭");
					PreferenceManager
							.getDefaultSharedPreferences(activity)
							.edit().putBoolean("smart_charge", false).commit();
				}
			} else {
				smartChargeState = 0;
				ControlPrefs.putInt(
						"CONTROL_SCREEN_ACTIVITY",
						activity, controlScreenFlag);
				if (!isOn) {
					EventTracker.getInstance(activity).logEvent("充电锁屏",
							"打开");
					PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("smart_charge", true).commit();
				} else {
					EventTracker.getInstance(activity).logEvent("充电锁屏",
							"关闭");
					PreferenceManager
							.getDefaultSharedPreferences(activity)
							.edit().putBoolean("smart_charge", false).commit();
				}
			}
			return true;
			// 控制常驻通知栏 打开  关闭
		} else if (prefKey.equalsIgnoreCase("MY_SETTING_ACTIVITY_TOGGLE")) {
			// A stored count of 0 means the notice is on. The first tap stores 1 and disables it;
			// the next tap sees 1, resets the count to 0 and enables it.
			boolean isToggleOn = ControlPrefs.getNoticeToggleCount(activity) == 0;

			if (isToggleOn) {// 常驻通知栏打开,点击后关闭
				EventTracker.getInstance(activity).logEvent("控制常驻通知栏",
						"关闭");

				noticeToggleCount++;
				ControlPrefs.putNoticeToggleCount(activity, noticeToggleCount);
				ControlPrefs.setNoticeEnabled(activity, false);
				// The preferences must be written before this call, because the service reads the
				// flag and count in onStartCommand.
				activity.startService(new Intent(activity, DisplayNoticeService.class));
			} else {// 常驻通知栏关闭,点击后打开
				EventTracker.getInstance(AntiVirusApplication.appContext)
						.logEvent("控制常驻通知栏",
								"打开");
				noticeToggleCount = 0;
				ControlPrefs.putNoticeToggleCount(activity, noticeToggleCount);
				ControlPrefs.setNoticeEnabled(activity, true);
				activity.startService(new Intent(activity, DisplayNoticeService.class));
			}
			return true;
		}
		return false;
	}

}
