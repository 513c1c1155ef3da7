/*
 * Robolectric tests for resetting the app-lock password: the security email must match before a
 * new PIN, entered twice, or a new pattern is saved. setUp saves an email and PIN 1111 and then
 * opens the reset screen. One test goes through DetectorService's overlay lock view, then the
 * screen-off lock, to show that the new PIN is used in both places. The static helpers draw, front
 * and lockView are shared, and LockScreenActivityTest also uses draw.
 */
package com.nordevo.booster.antivirus.phone.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.addsmallfunctioncx.util.StateRecorder;
import com.nordevo.booster.antivirus.app.lock.activity.ResetPasswordActivity;
import com.nordevo.booster.antivirus.app.lock.listener.PasswordCheckListener;
import com.nordevo.booster.antivirus.app.lock.service.DetectorService;
import com.nordevo.booster.antivirus.app.lock.util.AppLockSettings;
import com.nordevo.booster.antivirus.app.lock.view.LockScreenView;
import com.nordevo.booster.antivirus.batterysaver.service.BatteryService;
import com.nordevo.booster.antivirus.phone.lock.activity.LockScreenActivity;
import com.nordevo.booster.antivirus.phone.lock.fragment.NumberFragment;
import com.nordevo.booster.antivirus.phone.lock.fragment.PatternFragment;
import com.nordevo.booster.antivirus.phone.lock.view.LockPatternView;
import com.nordevo.booster.antivirus.phone.lock.view.PasswordKeypadView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    /**
     * Rebuilt in setUp for each test; the lock-view test swaps in the instance started from the
     * overlay.
     */
    private ResetPasswordActivity activity;

    @Before
    public void setUp() {
        // The saved email and PIN must be written before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("security_email", "me@example.com").commit();
        AppLockSettings.getInstance(RuntimeEnvironment.getApplication()).savePin("1111");
        activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
    }

    /** Draws the cells (row * 3 + column) on a laid-out pattern view, as a finger would. */
    public static void draw(LockPatternView view, int... cells) {
        // Each touch lands at the centre of its cell: cell 5 is column 2, row 1, so it is touched
        // at (2.5, 1.5) cell widths. The view must already be laid out, since a width of 0 puts
        // every touch at the origin.
        float cell = view.getWidth() / 3f;
        // One timestamp serves all events, since only their positions matter here.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                    cell * (cells[i] % 3 + 0.5f), cell * (cells[i] / 3 + 0.5f), 0));
        }
        // Lifting the finger ends the gesture, and idling lets the pattern's result be handled.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Enters the email, presses OK, and idles so the result shows.
     */
    private void typeEmail(String email) {
        ((EditText) activity.findViewById(R.id.reset_email)).setText(email);
        activity.findViewById(R.id.reset_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void typePin(String pin) {
        typePin(activity.findViewById(R.id.container), pin);
    }

    /**
     * Each digit is typed by clicking the TextView key labelled with it, so the helper also works
     * on a shuffled keypad; children that are not TextViews are skipped. It then idles 300 ms so
     * delayed handling can run.
     */
    private static void typePin(View root, String pin) {
        ViewGroup keys = (ViewGroup) root.findViewById(R.id.touch_keypad);
        for (char digit : pin.toCharArray()) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                View key = keys.getChildAt(i);
                if (key instanceof TextView && ((TextView) key).getText().toString().equals("" + digit)) {
                    key.performClick();
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private String prompt() {
        return ((TextView) activity.findViewById(R.id.password_prompt)).getText().toString();
    }

    @Test
    public void rightEmailThenNewPinTwiceSavesIt() {
        // A wrong email shows a toast and no fragment is added.
        typeEmail("someone@else.com");
        assertEquals(activity.getString(R.string.applock_wrong_email), ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));

        typeEmail("me@example.com");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NumberFragment);
        // The first PIN moves the prompt to "confirm", and a matching second entry saves the PIN
        // and closes the screen.
        typePin("1234");
        assertEquals(activity.getString(R.string.applock_confirm_pin), prompt());
        typePin("1234");

        assertEquals("1234", AppLockSettings.getInstance(activity).getNumberPassword());
        assertTrue(activity.isFinishing());
    }

    /** Brings the app to the front for DetectorService; returns the lock view shown, if any. */
    public static LockScreenView front(Application app, String pkg) {
        // Adds a move-to-foreground usage event at the current time, then idles one second so the
        // running DetectorService can act on it.
        shadowOf(app.getSystemService(UsageStatsManager.class))
                .addEvent(pkg, ShadowSystem.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return lockView(app);
    }

    public static LockScreenView lockView(Application app) {
        // Searches the views added to the window manager and returns the first LockScreenView, or
        // null if none is shown.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        for (View v : windows.getViews()) if (v instanceof LockScreenView) return (LockScreenView) v;
        return null;
    }

    @Test
    public void pinResetFromTheLockViewShowsThePinKeypadThereAndOnTheScreenOffLock() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the static LocalBroadcastManager instance so this test gets a fresh one and not
        // one kept from an earlier test.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        AppLockSettings settings = AppLockSettings.getInstance(app);
        // Pattern lock is enabled, with one locked package.
        settings.savePattern("0125");
        settings.setLockEnabled(true);
        settings.setPackageLocked("com.example.Mail", true);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("default_keypad_type", 1).putInt("default_keypad_type_cx", 102).commit();
        StateRecorder.record("lockscreenactivity", app, 111);
        // Granting usage-stats access and the overlay permission lets DetectorService read
        // foreground apps and show its lock view.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(DetectorService.class).create().startCommand(0, 1);
        // Bringing the locked app forward shows the lock view; "more" and then "forget password"
        // start the reset screen.
        LockScreenView view = front(app, "com.example.Mail");
        view.findViewById(R.id.more).performClick();
        view.findViewById(R.id.forget_password).performClick();
        activity = Robolectric.buildActivity(ResetPasswordActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        typeEmail("me@example.com");
        typePin("4321");
        typePin("4321");

        // After the reset, the overlay's container holds the PIN keypad.
        assertTrue(((ViewGroup) view.findViewById(R.id.container)).getChildAt(0) instanceof PasswordKeypadView);
        // Leaving for another app and coming back shows the very same view instance again.
        front(app, "com.example.notes");
        assertSame(view, front(app, "com.example.Mail"));
        // The new PIN unlocks, and the same app then comes forward with no lock view.
        typePin(view, "4321");
        assertNull(front(app, "com.example.Mail"));

        Robolectric.buildService(BatteryService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen-off lock also takes the new PIN.
        typePin(lock.findViewById(R.id.lock_container), "4321");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void mismatchedPinIsRefusedAndResetStartsOver() {
        typeEmail("me@example.com");
        typePin("1234");
        typePin("5678");
        // A second PIN that does not match shows the error, and the reset button returns to the
        // first-PIN prompt.
        assertEquals(activity.getString(R.string.applock_error_wrong_pin), prompt());
        activity.findViewById(R.id.reset_password).performClick();
        assertEquals(activity.getString(R.string.applock_first_pin), prompt());
        // After reset, 5678 is a new first PIN and its repeat is accepted.
        typePin("5678");
        typePin("5678");
        assertEquals("5678", AppLockSettings.getInstance(activity).getNumberPassword());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchSetsANewPatternInstead() {
        typeEmail("me@example.com");
        // Switching replaces the PIN fragment with the pattern fragment once the looper is idled.
        activity.findViewById(R.id.switch_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PatternFragment);
        LockPatternView pattern = (LockPatternView) activity.findViewById(R.id.password_view_pattern_fragment);
        draw(pattern, 0, 4, 8, 7);
        draw(pattern, 0, 4, 8, 7);
        // The pattern 0-4-8-7 is saved, and the PIN from setUp is left as it was.
        assertEquals("0487", AppLockSettings.getInstance(activity).getPatternPassword());
        assertEquals("1111", AppLockSettings.getInstance(activity).getNumberPassword());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shuffledKeypadHasAllDigitsAndTypesWhatItShows() {
        // A standalone keypad whose listener records each password it reports.
        PasswordKeypadView keypad = new PasswordKeypadView(activity);
        final List<String> entered = new ArrayList<>();
        keypad.setOnValidatePasswordListener(new PasswordCheckListener() {
            @Override
            public void onPasswordEntered(String password) {
                entered.add(password);
            }
        });
        keypad.setRandomKeyboard(true);
        ViewGroup keys = (ViewGroup) keypad.findViewById(R.id.touch_keypad);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < keys.getChildCount(); i++) {
            if (keys.getChildAt(i) instanceof TextView) shown.add(((TextView) keys.getChildAt(i)).getText().toString());
        }
        List<String> sorted = new ArrayList<>(shown);
        Collections.sort(sorted);
        // The sorted labels are exactly 0 to 9, so the shuffled keypad has ten digit keys, each
        // digit appearing once.
        assertEquals(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9"), sorted);

        // The tenth digit key is child 10, which means child 9 is not among the TextViews; four
        // presses produce exactly one reported password, built from the shown labels.
        for (int i : new int[] {9, 0, 4, 9}) keys.getChildAt(i < 9 ? i : 10).performClick();
        assertEquals(Arrays.asList(shown.get(9) + shown.get(0) + shown.get(4) + shown.get(9)), entered);

        keypad.setRandomKeyboard(false);
        // Unshuffled, child 0 shows 1 and child 10 shows 0.
        assertEquals("1", ((TextView) keys.getChildAt(0)).getText().toString());
        assertEquals("0", ((TextView) keys.getChildAt(10)).getText().toString());
    }
}
