/*
 * Runs the two-step PIN setup: the user enters a PIN, then enters it again to confirm. The keypad
 * sends each completed PIN to onPasswordValidate. The first entry is kept in firstPin, and the
 * next entry is compared with it. A match stores the PIN as the result and notifies a host
 * activity that implements PasswordSetListener; a mismatch shakes the keypad and keeps waiting for
 * a matching confirmation. Three dot images mark the current step. The reset button restarts from
 * the first entry, and the switch button swaps this fragment for the pattern setup.
 */
package com.nordevo.booster.antivirus.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.phone.lock.callback.PasswordSetListener;
import com.nordevo.booster.antivirus.phone.lock.password.PasswordProvider;
import com.nordevo.booster.antivirus.phone.lock.listener.PasswordValidateListener;
import com.nordevo.booster.antivirus.phone.lock.view.PasswordKeypadView;

public class NumberFragment extends Fragment implements PasswordProvider, PasswordValidateListener, PasswordKeypadView.NumberListener {

    private PasswordKeypadView keypadView;

    private TextView promptText;

    /**
     * Null while waiting for the first entry; holds that first PIN while waiting for the
     * confirmation.
     */
    private String firstPin;

    /**
     * Null until a PIN is confirmed; the reset button does not clear it.
     */
    private String confirmedPassword;

    private Button resetButton;

    private Button switchButton;

    /**
     * In the first step this dot is unselected and the other two are selected; in the confirm step
     * only the third dot is selected.
     */
    private ImageView firstDot;

    private ImageView secondDot;

    private ImageView thirdDot;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain every id looked up below, because each result is cast and used
        // without a null check.
        View result = inflater.inflate(R.layout.fragment_number_phone_lock, container, false);
        keypadView = (PasswordKeypadView) result.findViewById(R.id.password_view);
        promptText = (TextView) result.findViewById(R.id.password_prompt);
        resetButton = (Button) result.findViewById(R.id.reset_password);
        switchButton = (Button) result.findViewById(R.id.switch_password);

        firstDot = (ImageView) result.findViewById(R.id.imgv_first);
        secondDot = (ImageView) result.findViewById(R.id.imgv_second);
        thirdDot = (ImageView) result.findViewById(R.id.imgv_three);

        bindKeypadListener();
        // Puts the dots and prompt in the first-entry state before any input arrives.
        resetIndicators();
        bindResetButton();
        bindSwitchButton();
        return result;
    }

    @Override
    public String getPassword() {
        return confirmedPassword;
    }

    private void bindKeypadListener() {
        keypadView.setOnValidatePasswordListener(this);
        keypadView.setOnNumberListener(this);
    }

    @Override
    public void onPasswordValidate(String password) {
        // Branches on firstPin: null means this entry is the first PIN, otherwise it is the
        // confirmation.
        if (firstPin == null) {
            //Enter first PIN
            firstPin = password;
            firstDot.setSelected(false);
            secondDot.setSelected(false);
            thirdDot.setSelected(true);
            // The keypad is cleared 200 ms later through the view's message queue, not at once.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    keypadView.clearPassword();
                }
            }, 200);
            promptText.setText(R.string.applock_confirm_pin);
        } else {
            if (firstPin.equals(password)) {
                //The second time enter the same PIN ====> success
                resetIndicators();
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keypadView.clearPassword();
                    }
                }, 200);
                // Cleared so that a later entry starts a new setup round instead of being compared
                // with this PIN.
                firstPin = null;
                // Set before the host is notified, so getPassword already returns it inside
                // onPasswordSet.
                confirmedPassword = password;

                FragmentActivity host = getActivity();
                // Only a host implementing PasswordSetListener is notified; getPassword returns
                // the confirmed PIN from then on.
                if (host instanceof PasswordSetListener)
                    ((PasswordSetListener) host).onPasswordSet(this);
            } else {
                //Need to enter second PIN again
                promptText.setText(R.string.applock_error_wrong_pin);
                // firstPin is kept, so the next entry is again checked against the first PIN and
                // not taken as a new first entry.
                showWrongPin();
            }
        }
    }

    /**
     * Returns to the first-entry step: the first dot is unselected, the other two are selected,
     * and the first-PIN prompt is shown.
     */
    private void resetIndicators() {

        firstDot.setSelected(false);
        secondDot.setSelected(true);
        thirdDot.setSelected(true);
        promptText.setText(R.string.applock_first_pin);
    }

    /**
     * Keys stay disabled while the keypad shakes; when it ends they are enabled again and the
     * digits are cleared.
     */
    public void showWrongPin() {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                keypadView.setKeysEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                keypadView.setKeysEnabled(true);
                keypadView.clearPassword();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        keypadView.startAnimation(shake);
    }

    /**
     * Restarts the setup at the first entry but leaves any earlier confirmedPassword in place.
     */
    private void bindResetButton() {
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIndicators();
                keypadView.clearPassword();
                firstPin = null;
            }
        });
    }

    private void bindSwitchButton() {
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PatternFragment fragment = new PatternFragment();
                fragment.setTitleRes(R.string.applock_wizard_step_1);
                // The host layout needs R.id.container. The replace discards this fragment along
                // with any first PIN already entered, and commitAllowingStateLoss lets the change
                // happen even after state is saved, at the risk of losing it on restore.
                getFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onFirstDigitEntered() {
        // Puts the step prompt back, replacing a wrong-PIN message shown after a mismatch.
        if (firstPin == null) {
            promptText.setText(R.string.applock_first_pin);
        } else {
            promptText.setText(R.string.applock_confirm_pin);
        }
    }

}
