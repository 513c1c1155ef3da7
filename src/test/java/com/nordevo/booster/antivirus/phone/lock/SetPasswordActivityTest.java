/*
 * Drives the pattern-lock setup screen in Robolectric. Patterns are drawn on the LockPatternView
 * with the draw helper from ResetPasswordActivityTest, and the email step is typed and clicked.
 * The tests then read what was stored in AppLockSettings, the default preferences and
 * StateRecorder, and which activity or service was started next. Each test gets a freshly started
 * activity from setUp. The main looper is idled after each click, so posted work has run before
 * anything is checked.
 */
package com.nordevo.booster.antivirus.phone.lock;

import static com.nordevo.booster.antivirus.phone.lock.ResetPasswordActivityTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.addsmallfunctioncx.activity.ScanResultActivity;
import com.nordevo.booster.antivirus.addsmallfunctioncx.util.StateRecorder;
import com.nordevo.booster.antivirus.app.lock.receiver.StartupServiceReceiver;
import com.nordevo.booster.antivirus.app.lock.util.AppLockSettings;
import com.nordevo.booster.antivirus.batterysaver.service.BatteryService;
import com.nordevo.booster.antivirus.phone.lock.activity.SetPasswordActivity;
import com.nordevo.booster.antivirus.phone.lock.fragment.PatternFragment;
import com.nordevo.booster.antivirus.phone.lock.fragment.SecurityEmailFragment;
import com.nordevo.booster.antivirus.phone.lock.view.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest {

    private SetPasswordActivity activity;
    private LockPatternView pattern;

    @Before
    public void setUp() {
        // Emptying the queue here means the first getNextStartedService in the Up test returns the
        // service that the Up action started.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // those of the app start
        activity = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        // Runs work that the activity posted while starting, before the pattern view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        pattern = (LockPatternView) activity.findViewById(R.id.password_view_pattern_fragment);
    }

    private String prompt() {
        return ((TextView) activity.findViewById(R.id.password_prompt)).getText().toString();
    }

    /**
     * Types the text, clicks the given button (Done or Skip) and idles the looper, so the click's
     * results are there when the caller asserts.
     */
    private void email(String text, int button) {
        ((EditText) activity.findViewById(R.id.security_email)).setText(text);
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void patternTwiceAndEmailSaveTheLockAndOpenTheResult() {
        // Cells are given by index. The first drawing only asks for confirmation, and the same
        // drawing again moves the screen on to the email fragment.
        draw(pattern, 0, 1, 2, 5, 8);
        assertEquals(activity.getString(R.string.applock_confirm_pattern), prompt());
        draw(pattern, 0, 1, 2, 5, 8);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_set_password)
                instanceof SecurityEmailFragment);

        // A text without the shape of an address is refused with a toast, and nothing is started.
        email("not an email", R.id.email_done);
        assertEquals(activity.getString(R.string.applock_invalid_email), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        email("me@example.com", R.id.email_done);
        // The pattern is stored as its cell indexes in drawing order: 0, 1, 2, 5, 8 gives "01258".
        assertEquals("01258", AppLockSettings.getInstance(activity).getPatternPassword());
        assertEquals("me@example.com", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("security_email", null));
        assertEquals(111, StateRecorder.get("lockscreenactivity", activity));
        assertEquals(ScanResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After starting the result screen, the setup activity finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortOrDifferentPatternsAreRefused() {
        // Three cells are under the minimum of four, so only the prompt changes.
        draw(pattern, 0, 1, 2);
        assertEquals(activity.getString(R.string.applock_error_at_least_4), prompt());
        draw(pattern, 0, 1, 2, 5);
        // Two different four-cell patterns in a row give the try-again prompt and leave the
        // pattern fragment in place.
        draw(pattern, 6, 7, 8, 5);
        assertEquals(activity.getString(R.string.applock_try_again), prompt());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_set_password)
                instanceof PatternFragment);
        // The first pattern is kept: drawing it again confirms it.
        draw(pattern, 0, 1, 2, 5);
        // Skipping still saves the pattern ("0125") but writes no address, so the preference stays
        // absent.
        email("", R.id.email_skip);
        assertEquals("0125", AppLockSettings.getInstance(activity).getPatternPassword());
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("security_email", null));
    }

    @Test
    public void upRecordsTheSlideLockAndStartsTheScreenOffWatcher() {
        // Pressing Up before any pattern is set takes the other way out of the screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(112, StateRecorder.get("SPAONKEYDOWN", activity));
        assertTrue(activity.isFinishing());
        // StartupServiceReceiver is started here as a service, not sent a broadcast.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(StartupServiceReceiver.class.getName(), started.getComponent().getClassName());

        // Running its one start command shows what it does: it starts BatteryService and then
        // stops itself.
        StartupServiceReceiver service = Robolectric.buildService(StartupServiceReceiver.class, started)
                .create().startCommand(0, 1).get();
        assertEquals(BatteryService.class.getName(),
                shadowOf(service).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Leaving through Up stores no pattern.
        assertNull(AppLockSettings.getInstance(activity).getPatternPassword());
    }
}
