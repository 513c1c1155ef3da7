/*
 * Robolectric tests of the battery screen, its settings, the slide lock screen and the screen-off
 * handling. setUp points the theme host at a closed port, reports 4000 total and 1000 available
 * memory, and registers storage stats, which the slide lock's rings read; noServer clears the host
 * property. battery sends a sticky ACTION_BATTERY_CHANGED with fixed temperature and voltage and
 * runs the main looper. Screens built later therefore read the last values, and screens already
 * open update. started and screenOff read the next activity from a shadow queue that removes what
 * it returns.
 */
package com.nordevo.booster.antivirus.batterysaver;

import static android.os.BatteryManager.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.nordevo.booster.antivirus.MainActivity;
import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.ShadowRequestBuilder;
import com.nordevo.booster.antivirus.activity.LockScreenSkinActvitiy;
import com.nordevo.booster.antivirus.activity.ScreenNoChargingActivity;
import com.nordevo.booster.antivirus.addsmallfunctioncx.helper.ControlPrefs;
import com.nordevo.booster.antivirus.addsmallfunctioncx.service.DisplayNoticeService;
import com.nordevo.booster.antivirus.addsmallfunctioncx.util.StateRecorder;
import com.nordevo.booster.antivirus.antivirus.activity.MD5Activity;
import com.nordevo.booster.antivirus.batterysaver.activity.BatteryMainActivity;
import com.nordevo.booster.antivirus.batterysaver.activity.BatterySettingActivity;
import com.nordevo.booster.antivirus.batterysaver.service.BatteryService;
import com.nordevo.booster.antivirus.clean.memory.activity.CleanMemoryActivity;
import com.nordevo.booster.antivirus.phone.lock.activity.SlidingLockActivity;
import com.nordevo.booster.antivirus.util.PrefsHelper;
import com.nordevo.booster.antivirus.view.ColorfulRingProgressView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.net.ServerSocket;

/** The battery screen, the settings and the slide lock screen. */
@RunWith(RobolectricTestRunner.class)
public class BatteryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // those of the app start
        // Every screen asks for the theme list: here it finds none, on this machine.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty(ShadowRequestBuilder.SERVER_PROPERTY + "themes.example",
                "http://127.0.0.1:" + closed.getLocalPort());
        closed.close();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000;
        memory.availMem = 1000;
        // 3000 of 4000 is in use, 75 percent, the RAM ring's expected value.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // External storage 300 blocks, 100 free; the system partition 100 blocks, 60 free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 300, 100, 100);
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 100, 60, 60);
    }

    @After
    public void noServer() {
        System.clearProperty(ShadowRequestBuilder.SERVER_PROPERTY + "themes.example");
    }

    private void battery(int status, int health, int level, int scale) {
        // Sent sticky, so a receiver registered later still gets the last intent when it
        // registers. Temperature 305 is in tenths of a degree, 30.5 °C, and voltage 4180 is in
        // millivolts.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(EXTRA_STATUS, status).putExtra(EXTRA_HEALTH, health)
                .putExtra(EXTRA_LEVEL, level).putExtra(EXTRA_SCALE, scale)
                .putExtra(EXTRA_TEMPERATURE, 305).putExtra(EXTRA_VOLTAGE, 4180));
        // Runs the receivers on the main thread before the caller reads any screen.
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
        // Level 146 of scale 200 shows as 73%.
        battery(BATTERY_STATUS_CHARGING, BATTERY_HEALTH_GOOD, 146, 200);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.entry_battery).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The intent the main screen started is passed to the battery screen it names.
        BatteryMainActivity screen = Robolectric.buildActivity(BatteryMainActivity.class, next).setup().get();
        assertEquals("73%", text(screen, R.id.tv_battery_level));
        assertEquals("Status: Charging", text(screen, R.id.tv_battery_status));
        assertEquals("Health: Good", text(screen, R.id.tv_battery_health));
        assertEquals("Temperature: 30.5 °C", text(screen, R.id.tv_battery_temperature));
        assertEquals("Voltage: 4180 mV", text(screen, R.id.tv_battery_voltage));

        // 144 of 200 gives 72% on the screen already open, so it follows later broadcasts.
        battery(BATTERY_STATUS_DISCHARGING, BATTERY_HEALTH_GOOD, 144, 200);
        assertEquals("72%", text(screen, R.id.tv_battery_level));

        screen.findViewById(R.id.btn_battery_settings).performClick();
        assertEquals(BatterySettingActivity.class.getName(), started(screen));
    }

    /** Taps the preference's row in the settings list (rows in the XML's order). */
    private static void tap(PreferenceFragment settings, String key) {
        // The list belongs to the fragment's own view.
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        // Using the preference's order as the adapter position holds only while every preference
        // is a row of its own in XML order.
        int row = settings.findPreference(key).getOrder();
        // Passes the row view so the list dispatches the click as a real tap would.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsSwitchesStoreTheirKeysTheNoticeOneRepostsAndTheSkinEntryClosesSettings() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating and starting the service posts one notification, the baseline for the toggle
        // below.
        ServiceController<DisplayNoticeService> notice =
                Robolectric.buildService(DisplayNoticeService.class).create().startCommand(0, 1);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        BatterySettingActivity activity = Robolectric.buildActivity(BatterySettingActivity.class).setup().get();
        // Runs posted work so the fragment and its list exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(android.R.id.content);

        tap(settings, "SETTING_ONE_HOUR_CHANGE");
        // The default of true makes the check fail if the tap wrote nothing.
        assertFalse(PrefsHelper.getBoolean("sp_random_lock", true));
        tap(settings, "MY_SETTING_ACTIVITY_SMART");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("smart_charge", false));

        tap(settings, "MY_SETTING_ACTIVITY_TOGGLE");
        assertFalse(ControlPrefs.isNoticeEnabled(app));
        // Switching the notice off starts DisplayNoticeService with an intent. That intent is
        // delivered to the existing service as start id 2, which removes the notification.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DisplayNoticeService.class.getName(), service.getComponent().getClassName());
        notice.withIntent(service).startCommand(0, 2);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        tap(settings, "MY_SETTING_ACTIVITY_TOGGLE");
        assertTrue(ControlPrefs.isNoticeEnabled(app));
        // After switching it back on, the new intent is delivered as start id 3 and the
        // notification is posted again.
        notice.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        tap(settings, "MY_SETTING_ACTIVITY_LOCK_SREEN");
        // The skin entry opens LockScreenSkinActvitiy and finishes the settings screen.
        assertEquals(LockScreenSkinActvitiy.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    private static SlidingLockActivity lock() {
        return Robolectric.buildActivity(SlidingLockActivity.class).setup().get();
    }

    private static int ring(Activity lock, int id) {
        return ((ColorfulRingProgressView) lock.findViewById(id)).getPercent();
    }

    /**
     * Each tile finishes the lock screen, so every tile is tapped on a freshly built one.
     */
    private static String tapTile(Activity lock, int id) {
        lock.findViewById(id).performClick();
        assertTrue(lock.isFinishing());
        return started(lock);
    }

    @Test
    public void slideLockShowsRamStorageAndBatteryAndItsTilesOpenTheirScreens() {
        // Level 7 of scale 9 is about 77.8 percent and shows as 77%, so the fraction is cut off,
        // not rounded.
        battery(BATTERY_STATUS_DISCHARGING, BATTERY_HEALTH_GOOD, 7, 9);
        // Set before lock() builds the screen that reads the storage stats.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SlidingLockActivity lock = lock();
        assertEquals(75, ring(lock, R.id.crpv_ram_lock));
        assertEquals(40, ring(lock, R.id.crpv_storage_lock));
        assertEquals("77%", text(lock, R.id.tv_battery_lock));
        assertEquals(MD5Activity.class.getName(), tapTile(lock, R.id.fl_activity_screen_ram_lock));
        assertEquals(BatteryMainActivity.class.getName(), tapTile(lock(), R.id.fl_activity_screen_elec_lock));
        assertEquals(CleanMemoryActivity.class.getName(), tapTile(lock(), R.id.fl_activity_screen_stor_lock));
    }

    private String screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void screenOffOpensTheSlideLockOnceRecordedBeforeTheSmartChargeScreen() {
        // smart_charge is on before the service is created; only create runs, with no start
        // command.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("smart_charge", true).commit();
        Robolectric.buildService(BatteryService.class).create();
        // With nothing recorded, screen off opens ScreenNoChargingActivity.
        assertEquals(ScreenNoChargingActivity.class.getName(), screenOff());
        // Once StateRecorder holds a value under SPAONKEYDOWN, the same broadcast opens the slide
        // lock instead.
        StateRecorder.record("SPAONKEYDOWN", app, 112);
        assertEquals(SlidingLockActivity.class.getName(), screenOff());
    }
}
