/*
 * Two checks of app start under Robolectric. One checks that the welcome screen waits before
 * handing over to the main screen and then finishes itself. The other checks that starting the
 * application queued exactly three services, in a fixed order.
 */
package com.nordevo.booster.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nordevo.booster.antivirus.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainScreenOnceTheAdWaitHasPassed() {
        ActivityController<WelcomeActivity> welcome =
                Robolectric.buildActivity(WelcomeActivity.class).setup();

        // After 2.5 simulated seconds nothing has started and the screen is still open; one second
        // later, 3.5 seconds in all, the main screen has been started. So the hand-off falls after
        // 2500 and no later than 3500 milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(2500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
        assertFalse(welcome.get().isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.get().isFinishing());
    }

    @Test
    public void appStartStartsTheBackgroundServices() {
        List<String> started = new ArrayList<>();
        Intent service;
        // Each call removes one entry from the application's queue of started services, so the
        // list ends up in start order and the comparison below depends on that order.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            started.add(service.getComponent().getShortClassName());
        }
        assertEquals(Arrays.asList(".photo.lock.GalleryService",
                ".call.blacker.service.CallDetectService",
                ".batterysaver.service.BatteryService"), started);
    }
}
