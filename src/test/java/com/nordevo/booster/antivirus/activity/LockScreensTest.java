/*
 * Tests the lock screens opened at screen off, driving the app only through broadcasts,
 * preferences and touch events. A sticky battery broadcast sets status and level, and the
 * smart_charge default preference turns the screens on. Screen off is sent as a broadcast, and the
 * activity it started is read back from the queue. Helpers idle the main looper after each event,
 * so receivers and posted work have finished before the assertions.
 */
package com.nordevo.booster.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nordevo.booster.antivirus.MainActivity;
import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.ShadowRequestBuilder;
import com.nordevo.booster.antivirus.batterysaver.service.BatteryService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.ServerSocket;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** The lock screens at screen off: which one opens, and what the two screens do. */
@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noThemeServer() throws Exception {
        // Every screen asks for the theme list: here it finds none, on this machine.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty(ShadowRequestBuilder.SERVER_PROPERTY + "themes.example",
                "http://127.0.0.1:" + closed.getLocalPort());
        closed.close();
    }

    @After
    public void clearServer() {
        // Clearing the property keeps the redirect from reaching other test classes in the same
        // JVM.
        System.clearProperty(ShadowRequestBuilder.SERVER_PROPERTY + "themes.example");
    }

    private void battery(int status, int level) {
        // Being sticky, the broadcast is still delivered to receivers registered after it is sent.
        // With EXTRA_SCALE at 100 the level reads directly as a percentage, so level 73 shows as
        // 73%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void smartCharge(boolean on) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("smart_charge", on).commit();
    }

    private static String started(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The screen that screen off opened, or null. */
    private String screenOff() {
        // Whatever activity the receivers start lands on the application's queue, and
        // getNextStartedActivity reads and removes it.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        return started(shadowOf(app).getNextStartedActivity());
    }

    private static ScreenNoChargingActivity lockScreen() {
        return Robolectric.buildActivity(ScreenNoChargingActivity.class).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Drags from the middle of the view by the share of the screen's width, then lets go. */
    private static void slide(Activity screen, int from, float share) {
        View root = screen.getWindow().getDecorView();
        View view = screen.findViewById(from);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The drag starts at the view's centre in window coordinates so the down event lands on
        // it. Each of the four moves adds a quarter of share times the root width, so share 0.5 on
        // a root 1000 px wide ends 500 px to the right; a negative share drags left.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // All events share downTime t and step their event time by 1 ms, so they form one gesture.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            x += share * root.getWidth() / 4;
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOffOpensTheLockScreenThatSuitsTheBattery() {
        // Screen off opens a lock screen only while this service runs and smart_charge is on:
        // nothing opens before the preference is set, and nothing opens again after destroy.
        ServiceController<BatteryService> service =
                Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 50);
        assertNull(screenOff());

        smartCharge(true);
        // Discharging opens ScreenNoChargingActivity; charging and full both open
        // ScreenChargeActivity.
        assertEquals(ScreenNoChargingActivity.class.getName(), screenOff());
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 60);
        assertEquals(ScreenChargeActivity.class.getName(), screenOff());
        battery(BatteryManager.BATTERY_STATUS_FULL, 100);
        assertEquals(ScreenChargeActivity.class.getName(), screenOff());

        service.destroy();
        assertNull(screenOff());
    }

    @Test
    public void slidesUnlockOrOpenTheAppAndAShortSlideDoesNeither() {
        ScreenNoChargingActivity lock = lockScreen();
        // A slide of 0.2 of the width leaves the screen open, while 0.5 in either direction closes
        // it, so the threshold lies between these shares.
        slide(lock, R.id.ll_asnc_antivirus, 0.2f);
        assertFalse(lock.isFinishing());
        // Right, starting on a shortcut: only unlocks, the shortcut isn't clicked.
        slide(lock, R.id.ll_asnc_antivirus, 0.5f);
        assertTrue(lock.isFinishing());
        assertNull(started(shadowOf(lock).getNextStartedActivity()));

        lock = lockScreen();
        // A leftward slide also starts the main screen, unlike the rightward one above.
        slide(lock, R.id.ll_asnc_boost, -0.5f);
        assertTrue(lock.isFinishing());
        assertEquals(MainActivity.class.getName(), started(shadowOf(lock).getNextStartedActivity()));
    }

    @Test
    public void showsTheClockAndAShortcutOpensItsScreen() {
        // A Wednesday afternoon, on the app's clock.
        SystemClock.setCurrentTimeMillis(new GregorianCalendar(2025, Calendar.MARCH, 26, 14, 5).getTimeInMillis());
        ScreenNoChargingActivity lock = lockScreen();
        assertEquals("14:05", text(lock, R.id.tv_asnc_time_h1));
        assertEquals("PM", text(lock, R.id.tv_asnc_time_other1));
        assertEquals("Wednesday 03/26", text(lock, R.id.tv_asnc_time_other2));

        // A shortcut tap both starts its screen and closes the lock.
        lock.findViewById(R.id.ll_asnc_junkclean).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JunkCleanActivity.class.getName(), started(shadowOf(lock).getNextStartedActivity()));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void chargingClosesTheLockAndOpensTheChargingScreenOnlyWithSmartCharge() {
        ScreenNoChargingActivity lock = lockScreen();
        // Charging closes the lock at once, but the charging screen opens only when smart_charge
        // is on.
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 73);
        assertTrue(lock.isFinishing());
        assertNull(started(shadowOf(lock).getNextStartedActivity()));

        smartCharge(true);
        // Still charging: the sticky broadcast closes the new screen at once.
        lock = lockScreen();
        assertTrue(lock.isFinishing());
        assertEquals(ScreenChargeActivity.class.getName(), started(shadowOf(lock).getNextStartedActivity()));

        // The new screen takes its level from the sticky broadcast still holding 73; it stays open
        // when full and closes only on discharging.
        ScreenChargeActivity charge = Robolectric.buildActivity(ScreenChargeActivity.class).setup().get();
        assertEquals("Charging: 73%", text(charge, R.id.tv_charge_level));
        battery(BatteryManager.BATTERY_STATUS_FULL, 100);
        assertEquals("Charging: 100%", text(charge, R.id.tv_charge_level));
        assertFalse(charge.isFinishing());
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 99);
        assertTrue(charge.isFinishing());
    }
}
