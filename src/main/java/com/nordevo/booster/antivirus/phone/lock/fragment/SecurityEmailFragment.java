package com.nordevo.booster.antivirus.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.phone.lock.callback.PasswordSetListener;
import com.nordevo.booster.antivirus.phone.lock.password.PasswordMarker;
import com.nordevo.booster.antivirus.phone.lock.util.KeyboardUtil;
import com.nordevo.booster.antivirus.util.ToastUtil;

/**
 * Wizard step 2: the security email that later lets a forgotten password be reset. Done with a
 * valid address, or skipped (no email), tells the host if it is a PasswordSetListener.
 */
public class SecurityEmailFragment extends Fragment implements PasswordMarker {

    private EditText emailEdit;

    /**
     * Null until done, and null when the step was skipped.
     */
    private String email;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_security_email, container, false);
        emailEdit = (EditText) result.findViewById(R.id.security_email);
        result.findViewById(R.id.email_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = emailEdit.getText().toString().trim();
                if (!Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
                    ToastUtil.show(getString(R.string.applock_invalid_email));
                    return;
                }
                finishStep(text);
            }
        });
        result.findViewById(R.id.email_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishStep(null);
            }
        });
        return result;
    }

    private void finishStep(String email) {
        this.email = email;
        FragmentActivity host = getActivity();
        KeyboardUtil.hideSoftKeyboard(host);
        if (host instanceof PasswordSetListener)
            ((PasswordSetListener) host).onPasswordSet(this);
    }

    public String getEmail() {
        return email;
    }

    /**
     * Kept in the arguments under "wizard:title", as PatternFragment does. Call it before the
     * fragment is added.
     */
    public void setStepTitle(@StringRes int titleRes) {
        Bundle arg = new Bundle();
        arg.putInt("wizard:title", titleRes);
        setArguments(arg);
    }

    @StringRes
    public int getStepTitle() {
        return getArguments().getInt("wizard:title");
    }
}
