/*
 * Shows a full-screen lock over the keyguard with a pattern or PIN fragment chosen from the saved
 * keypad type. It closes only when an entry equals the password read once by savedPassword. The
 * activity listens for both password entry and touch start. A wrong entry shows a warning prompt
 * and tells the fragment through SecurityEmailCallback, and the next touch restores the type's
 * normal prompt.
 */
package com.nordevo.booster.antivirus.phone.lock.activity;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.TextView;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.app.lock.util.AppLockSettings;
import com.nordevo.booster.antivirus.base.UnLockActivity;
import com.nordevo.booster.antivirus.phone.lock.fragment.LockFragment;
import com.nordevo.booster.antivirus.phone.lock.fragment.LockScreenGestureFragment;
import com.nordevo.booster.antivirus.phone.lock.fragment.LockScreenNumberFragment;
import com.nordevo.booster.antivirus.phone.lock.fragment.SecurityEmailCallback;
import com.nordevo.booster.antivirus.phone.lock.listener.PasswordValidateListener;
import com.nordevo.booster.antivirus.phone.lock.listener.TouchStartListener;

/**
 * The password lock screen shown at screen off: the saved pattern or PIN, on the keypad type
 * saved with it (default_keypad_type_cx 102 pattern, 101 PIN), closes it.
 */
public class LockScreenActivity extends UnLockActivity implements PasswordValidateListener, TouchStartListener {

    /**
     * Holds either fragment kind, kept so it can be told of a wrong entry.
     */
    private LockFragment lockFragment;
    private TextView promptText;
    /**
     * Null when no keypad type was saved. Then no entry matches, because the check calls
     * entered.equals(password) and equals returns false for null.
     */
    private String password;
    /**
     * The type's normal prompt, which onTouchStart puts back after a wrong-entry message.
     */
    private int promptRes;

    /**
     * The password of the saved keypad type, or null when none was saved.
     */
    public static String savedPassword(android.content.Context context) {
        AppLockSettings settings = AppLockSettings.getInstance(context);
        // The value is 0 when nothing was saved, which matches neither type and so gives null.
        int type = PreferenceManager.getDefaultSharedPreferences(context).getInt("default_keypad_type_cx", 0);
        if (type == 102) {
            return settings.getPatternPassword();
        }
        return type == 101 ? settings.getNumberPassword() : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the window show over the keyguard and cover the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock_screen);
        promptText = (TextView) findViewById(R.id.tv_lock_prompt);
        // Read once here, so a password changed while this screen is open is not seen until the
        // activity is created again.
        password = savedPassword(this);
        Bundle args = new Bundle();
        // Both fragment kinds get this same bundle with white_theme set.
        args.putBoolean("white_theme", true);
        // Any value other than 102 selects the PIN pad, including 0 when nothing was saved.
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt("default_keypad_type_cx", 0) == 102) {
            LockScreenGestureFragment fragment = new LockScreenGestureFragment();
            fragment.setOnTouchStartListener(this);
            lockFragment = fragment;
            promptRes = R.string.lock_screen_draw_pattern;
        } else {
            LockScreenNumberFragment fragment = new LockScreenNumberFragment();
            fragment.setOnTouchStartListener(this);
            lockFragment = fragment;
            promptRes = R.string.lock_screen_enter_pin;
        }
        lockFragment.setArguments(args);
        promptText.setText(promptRes);
        // replace keeps only one lock fragment in lock_container.
        getSupportFragmentManager().beginTransaction().replace(R.id.lock_container, lockFragment).commit();
    }

    @Override
    public void onPasswordValidate(String entered) {
        // Null entries fail this check. For a saved PIN "1234", entering "1234" finishes the
        // activity, and "1243" shows the wrong-entry prompt.
        if (entered != null && entered.equals(password)) {
            finish();
        } else {
            promptText.setText(R.string.lock_screen_wrong);
            ((SecurityEmailCallback) lockFragment).onWrongPassword();
        }
    }

    @Override
    public void onTouchStart() {
        // Starting a new entry swaps the wrong-entry message back to the type's prompt.
        promptText.setText(promptRes);
    }

    /**
     * Only the right password leaves this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
