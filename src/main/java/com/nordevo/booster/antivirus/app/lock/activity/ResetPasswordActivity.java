package com.nordevo.booster.antivirus.app.lock.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.app.lock.util.AppLockSettings;
import com.nordevo.booster.antivirus.base.UnLockActivity;
import com.nordevo.booster.antivirus.phone.lock.callback.PasswordSetListener;
import com.nordevo.booster.antivirus.phone.lock.fragment.NumberFragment;
import com.nordevo.booster.antivirus.phone.lock.fragment.PatternFragment;
import com.nordevo.booster.antivirus.phone.lock.password.PasswordMarker;
import com.nordevo.booster.antivirus.phone.lock.password.PasswordProvider;
import com.nordevo.booster.antivirus.phone.lock.util.KeyboardUtil;
import com.nordevo.booster.antivirus.util.ToastUtil;

/**
 * Forgot password: the security email saved with the password, typed again, lets a new PIN
 * (NumberFragment) or, through its switch, a new pattern (PatternFragment) be set.
 */
public class ResetPasswordActivity extends UnLockActivity implements PasswordSetListener {

    private EditText emailEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        emailEdit = (EditText) findViewById(R.id.reset_email);
        findViewById(R.id.reset_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkEmail();
            }
        });
    }

    private void checkEmail() {
        String saved = PreferenceManager.getDefaultSharedPreferences(this).getString("security_email", null);
        if (saved == null || !saved.equalsIgnoreCase(emailEdit.getText().toString().trim())) {
            ToastUtil.show(getString(R.string.applock_wrong_email));
            return;
        }
        KeyboardUtil.hideSoftKeyboard(this);
        findViewById(R.id.reset_email_group).setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new NumberFragment())
                .commitAllowingStateLoss();
    }

    @Override
    public void onPasswordSet(PasswordMarker passwordMarker) {
        String password = ((PasswordProvider) passwordMarker).getPassword();
        AppLockSettings settings = AppLockSettings.getInstance(this);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // The app lock (default_keypad_type 1 pattern, 0 PIN) and the password lock screen
        // (default_keypad_type_cx 102 pattern, 101 PIN) take the keypad of the new password.
        if (passwordMarker instanceof PatternFragment) {
            settings.savePattern(password);
            editor.putInt("default_keypad_type", 1).putInt("default_keypad_type_cx", 102);
        } else {
            settings.savePin(password);
            editor.putInt("default_keypad_type", 0).putInt("default_keypad_type_cx", 101);
        }
        // commit() writes at once, so the lock view's "theme" receiver rebuilds its keypad from
        // the new type.
        editor.commit();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("theme"));
        ToastUtil.show(getString(R.string.applock_password_reset));
        finish();
    }
}
