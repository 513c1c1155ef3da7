package com.nordevo.booster.antivirus.phone.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.app.lock.activity.ResetPasswordActivity;
import com.nordevo.booster.antivirus.app.lock.listener.PasswordCheckListener;
import com.nordevo.booster.antivirus.app.lock.util.AppLockSettings;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    private ResetPasswordActivity activity;

    @Before
    public void setUp() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("security_email", "me@example.com").commit();
        AppLockSettings.getInstance(RuntimeEnvironment.getApplication()).savePin("1111");
        activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
    }

    /** Draws the cells (row * 3 + column) on a laid-out pattern view, as a finger would. */
    public static void draw(LockPatternView view, int... cells) {
        float cell = view.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                    cell * (cells[i] % 3 + 0.5f), cell * (cells[i] / 3 + 0.5f), 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void typeEmail(String email) {
        ((EditText) activity.findViewById(R.id.reset_email)).setText(email);
        activity.findViewById(R.id.reset_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void typePin(String pin) {
        ViewGroup keys = (ViewGroup) activity.findViewById(R.id.touch_keypad);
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
        typeEmail("someone@else.com");
        assertEquals(activity.getString(R.string.applock_wrong_email), ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));

        typeEmail("me@example.com");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NumberFragment);
        typePin("1234");
        assertEquals(activity.getString(R.string.applock_confirm_pin), prompt());
        typePin("1234");

        assertEquals("1234", AppLockSettings.getInstance(activity).getNumberPassword());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mismatchedPinIsRefusedAndResetStartsOver() {
        typeEmail("me@example.com");
        typePin("1234");
        typePin("5678");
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
        activity.findViewById(R.id.switch_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PatternFragment);
        LockPatternView pattern = (LockPatternView) activity.findViewById(R.id.password_view_pattern_fragment);
        draw(pattern, 0, 4, 8, 7);
        draw(pattern, 0, 4, 8, 7);
        assertEquals("0487", AppLockSettings.getInstance(activity).getPatternPassword());
        assertEquals("1111", AppLockSettings.getInstance(activity).getNumberPassword());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shuffledKeypadHasAllDigitsAndTypesWhatItShows() {
        PasswordKeypadView keypad = new PasswordKeypadView(activity);
        final List<String> entered = new ArrayList<>();
        keypad.setOnValidatePasswordListener(new PasswordCheckListener() {
            @Override
            public void onPasswordEntered(String password) {
                entered.add(password);
            }
        });
        keypad.setLockVisible(true);
        ViewGroup keys = (ViewGroup) keypad.findViewById(R.id.touch_keypad);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < keys.getChildCount(); i++) {
            if (keys.getChildAt(i) instanceof TextView) shown.add(((TextView) keys.getChildAt(i)).getText().toString());
        }
        List<String> sorted = new ArrayList<>(shown);
        Collections.sort(sorted);
        assertEquals(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9"), sorted);

        for (int i : new int[] {9, 0, 4, 9}) keys.getChildAt(i < 9 ? i : 10).performClick();
        assertEquals(Arrays.asList(shown.get(9) + shown.get(0) + shown.get(4) + shown.get(9)), entered);

        keypad.setLockVisible(false);
        assertEquals("1", ((TextView) keys.getChildAt(0)).getText().toString());
        assertEquals("0", ((TextView) keys.getChildAt(10)).getText().toString());
    }
}
