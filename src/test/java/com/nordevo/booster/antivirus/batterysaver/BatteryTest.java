package com.nordevo.booster.antivirus.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.widget.ListView;
import android.widget.TextView;

import com.c.a.x;
import com.nordevo.booster.antivirus.MainActivity;
import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.activity.LockScreenSkinActvitiy;
import com.nordevo.booster.antivirus.addsmallfunctioncx.helper.ControlPrefs;
import com.nordevo.booster.antivirus.addsmallfunctioncx.service.DisplayNoticeService;
import com.nordevo.booster.antivirus.batterysaver.activity.BatteryMainActivity;
import com.nordevo.booster.antivirus.batterysaver.activity.BatterySettingActivity;
import com.nordevo.booster.antivirus.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.ServerSocket;

/** The battery screen and the settings it opens. */
@RunWith(RobolectricTestRunner.class)
public class BatteryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noThemeServer() throws Exception {
        // Every screen asks for the theme list: here it finds none, on this machine.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty(x.SERVER_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        closed.close();
    }

    @After
    public void clearServer() {
        System.clearProperty(x.SERVER_PROPERTY);
    }

    private void battery(int status, int health, int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 305)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4180));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void batteryScreenFromTheMainScreenFollowsTheBroadcastAndOpensSettings() {
        battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_HEALTH_GOOD, 146);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.entry_battery).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        BatteryMainActivity screen = Robolectric.buildActivity(BatteryMainActivity.class, next).setup().get();
        assertEquals("73%", text(screen, R.id.tv_battery_level));
        assertEquals("Status: Charging", text(screen, R.id.tv_battery_status));
        assertEquals("Health: Good", text(screen, R.id.tv_battery_health));
        assertEquals("Temperature: 30.5 °C", text(screen, R.id.tv_battery_temperature));
        assertEquals("Voltage: 4180 mV", text(screen, R.id.tv_battery_voltage));

        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_COLD, 144);
        assertEquals("72%", text(screen, R.id.tv_battery_level));
        assertEquals("Status: Discharging", text(screen, R.id.tv_battery_status));
        assertEquals("Health: Cold", text(screen, R.id.tv_battery_health));
        // A value the screen has no name for.
        battery(99, BatteryManager.BATTERY_HEALTH_GOOD, 144);
        assertEquals("Status: Unknown", text(screen, R.id.tv_battery_status));

        screen.findViewById(R.id.btn_battery_settings).performClick();
        assertEquals(BatterySettingActivity.class.getName(), started(screen));
    }

    /** Taps the preference's row in the settings list. */
    private static Preference tap(PreferenceFragment settings, String key) {
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return (Preference) item;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    @Test
    public void settingsSwitchesStoreTheirKeysAndTheSkinEntryClosesSettings() {
        BatterySettingActivity activity = Robolectric.buildActivity(BatterySettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(android.R.id.content);

        // The hourly wallpaper is on until first set.
        assertTrue(((SwitchPreference) settings.findPreference("SETTING_ONE_HOUR_CHANGE")).isChecked());
        SwitchPreference random = (SwitchPreference) tap(settings, "SETTING_ONE_HOUR_CHANGE");
        assertFalse(PrefsHelper.getBoolean("sp_random_lock", true));
        assertFalse(random.isChecked());
        tap(settings, "SETTING_ONE_HOUR_CHANGE");
        assertTrue(PrefsHelper.getBoolean("sp_random_lock", false));

        SwitchPreference smart = (SwitchPreference) tap(settings, "MY_SETTING_ACTIVITY_SMART");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("smart_charge", false));
        assertTrue(smart.isChecked());
        tap(settings, "MY_SETTING_ACTIVITY_SMART");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("smart_charge", true));

        tap(settings, "MY_SETTING_ACTIVITY_LOCK_SREEN");
        assertEquals(LockScreenSkinActvitiy.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noticeSwitchRemovesAndPostsTheStatusNotification() {
        android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ServiceController<DisplayNoticeService> notice =
                Robolectric.buildService(DisplayNoticeService.class).create().startCommand(0, 1);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        BatterySettingActivity activity = Robolectric.buildActivity(BatterySettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(android.R.id.content);
        SwitchPreference toggle = (SwitchPreference) tap(settings, "MY_SETTING_ACTIVITY_TOGGLE");
        assertFalse(toggle.isChecked());
        assertFalse(ControlPrefs.isNoticeEnabled(app));
        assertEquals(1, ControlPrefs.getNoticeToggleCount(app));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DisplayNoticeService.class.getName(), service.getComponent().getClassName());
        notice.withIntent(service).startCommand(0, 2);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        tap(settings, "MY_SETTING_ACTIVITY_TOGGLE");
        assertTrue(ControlPrefs.isNoticeEnabled(app));
        assertEquals(0, ControlPrefs.getNoticeToggleCount(app));
        notice.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
