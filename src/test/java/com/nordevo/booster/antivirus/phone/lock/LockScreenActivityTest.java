/*
 * Robolectric tests for the screen-off lock: with BatteryService created, a screen-off broadcast
 * starts either LockScreenActivity or the sliding lock. With a saved pattern, only the right
 * drawing closes the lock screen; a wrong one shows an error, and the back key does nothing.
 * Patterns are drawn with ResetPasswordActivityTest.draw, which numbers cells row * 3 + column.
 */
package com.nordevo.booster.antivirus.phone.lock;

import static com.nordevo.booster.antivirus.phone.lock.ResetPasswordActivityTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.addsmallfunctioncx.util.StateRecorder;
import com.nordevo.booster.antivirus.app.lock.util.AppLockSettings;
import com.nordevo.booster.antivirus.batterysaver.service.BatteryService;
import com.nordevo.booster.antivirus.phone.lock.activity.LockScreenActivity;
import com.nordevo.booster.antivirus.phone.lock.view.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    @Test
    public void screenOffWithSavedPatternShowsLockScreenThatOnlyTheRightPatternCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // Pattern 0-1-2-5-8: along the top row, then down the right column.
        AppLockSettings.getInstance(app).savePattern("01258");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("default_keypad_type_cx", 102).commit();
        // Both recorded states are set the same way in each test here before the screen-off
        // broadcast.
        StateRecorder.record("lockscreenactivity", app, 111);
        StateRecorder.record("SPAONKEYDOWN", app, 112);
        // The service is created, not started, before the broadcast that it reacts to.
        Robolectric.buildService(BatteryService.class).create();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // The lock is started from the application context, so the intent is read from the
        // application's shadow.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), shown.getComponent().getClassName());

        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, shown).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView prompt = (TextView) lock.findViewById(R.id.tv_lock_prompt);
        // The pattern view has no id of its own; it is the first child of the lock container.
        LockPatternView pattern = (LockPatternView) ((android.view.ViewGroup) lock.findViewById(R.id.lock_container)).getChildAt(0);

        // Cells 0-1-2-4 differ from the saved pattern, so the wrong-pattern prompt shows and the
        // lock stays open.
        draw(pattern, 0, 1, 2, 4);
        assertEquals(lock.getString(R.string.lock_screen_wrong), prompt.getText().toString());
        assertFalse(lock.isFinishing());
        // After two seconds the pattern view takes input again.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(pattern.isEnabled());

        // Back does not close the lock.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        // The saved pattern resets the prompt to "draw pattern" and finishes the lock.
        draw(pattern, 0, 1, 2, 5, 8);
        assertEquals(lock.getString(R.string.lock_screen_draw_pattern), prompt.getText().toString());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void withoutSavedPasswordScreenOffFallsThroughToTheSlideLock() {
        Application app = RuntimeEnvironment.getApplication();
        // With no pattern or PIN saved, screen-off starts the sliding lock, which is named here
        // only by its class name.
        StateRecorder.record("lockscreenactivity", app, 111);
        StateRecorder.record("SPAONKEYDOWN", app, 112);
        Robolectric.buildService(BatteryService.class).create();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.nordevo.booster.antivirus.phone.lock.activity.SlidingLockActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
