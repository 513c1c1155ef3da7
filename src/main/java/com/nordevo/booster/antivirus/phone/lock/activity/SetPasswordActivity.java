/*
 * Runs a two-step lock setup wizard: the pattern step is shown first, and its completion arrives
 * in onPasswordSet, which keeps the step as the PasswordProvider and swaps in the email step on
 * the back stack. When the email step reports back, saveLockSettings writes the secret through
 * AppLockSettings and writes the keypad type, the email and the relock timeout to the default
 * shared preferences, then sends a local "theme" broadcast. After a successful save the activity
 * moves on to ScanResultActivity unless the launching intent's "from" extra is "applock". The up
 * button, any key press and a failed save each record state, log an event and start
 * StartupServiceReceiver through startService.
 */
package com.nordevo.booster.antivirus.phone.lock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.addsmallfunctioncx.util.StateRecorder;
import com.nordevo.booster.antivirus.addsmallfunctioncx.activity.ScanResultActivity;
import com.nordevo.booster.antivirus.app.lock.receiver.StartupServiceReceiver;
import com.nordevo.booster.antivirus.base.UnLockActivity;
import com.nordevo.booster.antivirus.app.lock.util.AppLockSettings;
import com.nordevo.booster.antivirus.phone.lock.callback.PasswordSetListener;
import com.nordevo.booster.antivirus.phone.lock.password.PasswordProvider;
import com.nordevo.booster.antivirus.phone.lock.password.PasswordMarker;
import com.nordevo.booster.antivirus.phone.lock.fragment.PatternFragment;
import com.nordevo.booster.antivirus.phone.lock.fragment.SecurityEmailFragment;
import com.nordevo.booster.antivirus.util.EventTracker;

public class SetPasswordActivity extends UnLockActivity implements PasswordSetListener {

    /**
     * Kept as a field so the title can be changed again when the second step is shown.
     */
    private Toolbar toolbar;
    /**
     * Set only when the first step completes; saveLockSettings reads it, and if it is still null
     * nothing is saved.
     */
    private PasswordProvider lockFragment;
    /**
     * Optional: when null, the save skips the email preference.
     */
    private SecurityEmailFragment emailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);

        // Records the same key and value that a successful save records again.
        StateRecorder.record("MDFIVEACTIVITY", SetPasswordActivity.this, 111);

        setupToolbar();
        showFirstStep();
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.applock_lock_screen);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * The first fragment is not added to the back stack, so the email step is the only back stack
     * entry and Back from the pattern step leaves the activity.
     */
    private void showFirstStep() {
        PatternFragment fragment = new PatternFragment();
        fragment.setTitleRes(R.string.applock_wizard_step_1);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container_set_password, fragment)
                .commitAllowingStateLoss();

        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled like a key press: state recorded, event logged, service started,
        // and the activity then finishes; other menu items return false and stay unhandled.
        if (item.getItemId() == android.R.id.home) {
            StateRecorder.record("SPAONKEYDOWN", SetPasswordActivity.this, 112);
            EventTracker.getInstance(SetPasswordActivity.this).logEvent("锁屏界面","应用滑动锁屏");
            startService(new Intent(SetPasswordActivity.this, StartupServiceReceiver.class));
            finish();
            return true;
        }
        return false;
    }

    /**
     * Called by each step when it completes. A PasswordProvider is kept and the email step is pushed
     * onto the back stack, so Back returns to the pattern. The email step triggers the save.
     */
    @Override
    public void onPasswordSet(PasswordMarker passwordMarker) {
        // Dispatch is by the type of the step that finished, so a step that is neither a
        // PasswordProvider nor a SecurityEmailFragment is ignored.
        if (passwordMarker instanceof PasswordProvider) {
            lockFragment = (PasswordProvider) passwordMarker;
            SecurityEmailFragment fragment = new SecurityEmailFragment();
            fragment.setStepTitle(R.string.applock_wizard_step_2);
            getSupportFragmentManager().beginTransaction().replace(R.id.container_set_password, fragment).addToBackStack(null).commitAllowingStateLoss();

            // The action bar is set again after the title change so it shows the step 2 title.
            toolbar.setTitle(fragment.getStepTitle());
            setSupportActionBar(toolbar);

        } else if (passwordMarker instanceof SecurityEmailFragment) {
            emailFragment = (SecurityEmailFragment) passwordMarker;

            // "applock".equals also covers a missing extra: with "from" absent or any other value
            // the user is sent to ScanResultActivity, but with "applock" the activity stays open
            // after saving.
            if (saveLockSettings()) {
                if (!"applock".equals(getIntent().getStringExtra("from"))) {
                    StateRecorder.record("MDFIVEACTIVITY", SetPasswordActivity.this, 111);
                    StateRecorder.record("lockscreenactivity", SetPasswordActivity.this, 111);
                    EventTracker.getInstance(SetPasswordActivity.this).logEvent("锁屏界面","应用密码锁屏");
                    startActivity(new Intent(SetPasswordActivity.this, ScanResultActivity.class));
                    finish();
                }
            } else {
                // Reached only when no pattern step was recorded, because saveLockSettings returns
                // false only when lockFragment is null.
                StateRecorder.record("MDFIVEACTIVITY", SetPasswordActivity.this, 111);
                StateRecorder.record("SPAONKEYDOWN", SetPasswordActivity.this, 112);
                EventTracker.getInstance(SetPasswordActivity.this).logEvent("锁屏界面","应用滑动锁屏");
                startService(new Intent(SetPasswordActivity.this, StartupServiceReceiver.class));
                Toast.makeText(SetPasswordActivity.this, R.string.applock_errror_save_password, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true once all values are written; the result depends only on whether lockFragment
     * was set.
     */
    private boolean saveLockSettings() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        boolean success = false;
        if (lockFragment != null) {
            String password = lockFragment.getPassword();
            // 102: pattern keypad, 101: numeric keypad
            if (lockFragment instanceof PatternFragment) {
                AppLockSettings.getInstance(this).savePattern(password);
                editor.putInt("default_keypad_type_cx", 102);
            } else {
                AppLockSettings.getInstance(this).savePin(password);
                editor.putInt("default_keypad_type_cx", 101);
            }
            if (emailFragment != null) {
                final String emailText = emailFragment.getEmail();
                // A null email leaves any previously stored address in place.
                if (emailText != null) {
                    editor.putString("security_email", emailText);
                }
            }
            // The timeout is stored as the string "1", not as an int.
            editor.putString("relock_timeout", "1");
            // commit writes synchronously, so listeners of the "theme" broadcast read the new
            // values.
            editor.commit();
            Intent intent = new Intent();
            intent.setAction("theme");
            // LocalBroadcastManager delivers only to receivers registered in this process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            success = true;
        }
        return success;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for every key, not only Back, before the superclass handles the key, so Back still
        // pops the email step or closes the activity.
        StateRecorder.record("SPAONKEYDOWN", SetPasswordActivity.this, 112);
        EventTracker.getInstance(SetPasswordActivity.this).logEvent("锁屏界面","应用滑动锁屏");
        startService(new Intent(SetPasswordActivity.this, StartupServiceReceiver.class));
        return super.onKeyDown(keyCode, event);
    }

}
