package com.nordevo.booster.antivirus.phone.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.c.a.x;
import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.activity.ScreenNoChargingActivity;
import com.nordevo.booster.antivirus.addsmallfunctioncx.util.StateRecorder;
import com.nordevo.booster.antivirus.antivirus.activity.MD5Activity;
import com.nordevo.booster.antivirus.batterysaver.activity.BatteryMainActivity;
import com.nordevo.booster.antivirus.batterysaver.service.BatteryService;
import com.nordevo.booster.antivirus.clean.memory.activity.CleanMemoryActivity;
import com.nordevo.booster.antivirus.phone.lock.activity.SlidingLockActivity;
import com.nordevo.booster.antivirus.view.ColorfulRingProgressView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.net.ServerSocket;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** The slide lock screen: what it shows, where its tiles lead, and screen off opening it. */
@RunWith(RobolectricTestRunner.class)
public class SlidingLockActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Every screen asks for the theme list: here it finds none, on this machine.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty(x.SERVER_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        closed.close();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000;
        memory.availMem = 1000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // External storage 300 blocks, 100 free; the system partition 100 blocks, 60 free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 300, 100, 100);
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 100, 60, 60);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 7).putExtra(BatteryManager.EXTRA_SCALE, 9));
    }

    @After
    public void clearServer() {
        System.clearProperty(x.SERVER_PROPERTY);
    }

    private static SlidingLockActivity lock() {
        return Robolectric.buildActivity(SlidingLockActivity.class).setup().get();
    }

    private static int ring(SlidingLockActivity lock, int id) {
        return ((ColorfulRingProgressView) lock.findViewById(id)).getPercent();
    }

    private static String tap(SlidingLockActivity lock, int id) {
        lock.findViewById(id).performClick();
        assertTrue(lock.isFinishing());
        return shadowOf(lock).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTimeRamStorageAndBatteryAndTilesOpenTheirScreens() {
        SystemClock.setCurrentTimeMillis(new GregorianCalendar(2025, Calendar.MARCH, 26, 14, 5).getTimeInMillis());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SlidingLockActivity lock = lock();
        assertEquals("14:05", ((TextView) lock.findViewById(R.id.tv_time_lock)).getText().toString());
        assertEquals(75, ring(lock, R.id.crpv_ram_lock));
        assertEquals(40, ring(lock, R.id.crpv_storage_lock));
        assertEquals("77%", ((TextView) lock.findViewById(R.id.tv_battery_lock)).getText().toString());
        assertEquals(77, ring(lock, R.id.battery_lock));
        assertEquals(MD5Activity.class.getName(), tap(lock, R.id.fl_activity_screen_ram_lock));

        // Unmounted external storage leaves only the system partition.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        lock = lock();
        assertEquals(60, ring(lock, R.id.crpv_storage_lock));
        assertEquals(BatteryMainActivity.class.getName(), tap(lock, R.id.fl_activity_screen_elec_lock));
        assertEquals(CleanMemoryActivity.class.getName(), tap(lock(), R.id.fl_activity_screen_stor_lock));
    }

    @Test
    public void screenOffOpensItOnceRecordedBeforeTheSmartChargeScreen() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("smart_charge", true).commit();
        Robolectric.buildService(BatteryService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ScreenNoChargingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        StateRecorder.record("SPAONKEYDOWN", app, 112);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SlidingLockActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
