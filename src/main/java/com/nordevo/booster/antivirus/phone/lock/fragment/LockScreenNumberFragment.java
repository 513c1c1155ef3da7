/*
 * Builds the numeric keypad shown on the lock screen and connects it to the hosting activity. A
 * completed PIN goes from the keypad straight to the activity if it implements
 * PasswordValidateListener. The first digit of an entry is forwarded to the touch-start listener,
 * and the host calls onWrongPassword to shake the keypad and clear the input.
 */
package com.nordevo.booster.antivirus.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.phone.lock.listener.PasswordValidateListener;
import com.nordevo.booster.antivirus.phone.lock.listener.TouchStartListener;
import com.nordevo.booster.antivirus.phone.lock.view.PasswordKeypadView;

public class LockScreenNumberFragment extends LockFragment implements SecurityEmailCallback, PasswordKeypadView.NumberListener {

    /**
     * Created in onCreateView; every other method here uses it, so they need the view to exist
     * first.
     */
    private PasswordKeypadView keypadView;

    private TouchStartListener touchStartListener;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        keypadView = new PasswordKeypadView(getActivity());
        // This fragment gets the keypad's digit events; onFirstDigitEntered turns them into a
        // touch-start notification.
        keypadView.setOnNumberListener(this);


        FragmentActivity host = getActivity();
        // Only a host implementing PasswordValidateListener receives entered PINs for checking.
        if (host instanceof PasswordValidateListener)
            keypadView.setOnValidatePasswordListener((PasswordValidateListener) host);

        //[white theme] Only when theme is white
        if (getArguments() != null && getArguments().getBoolean("white_theme")) {
            applyWhiteTheme();
        }

        return keypadView;
    }


    //[white theme]
    @Override
    public void applyWhiteTheme() {
        keypadView.setBackLayoutColor(getResources().getColor(android.R.color.transparent));

        keypadView.setTextColor(getResources().getColor(R.color.applock_white));

        keypadView.setDeleteImageViewColor(getResources().getColor(R.color.applock_white));
    }


    public void setOnTouchStartListener(TouchStartListener listener) {
        this.touchStartListener = listener;
    }

    @Override
    public void onWrongPassword() {
        // Keys stay disabled during the shake and are enabled again, with the input cleared, only
        // once the animation ends.
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                keypadView.setKeysEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                keypadView.setKeysEnabled(true);
                clearInput();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        keypadView.startAnimation(shake);
    }

    /**
     * Public so the host can also wipe the entered digits outside the wrong-PIN path.
     */
    public void clearInput() {
        keypadView.clearPassword();
    }

    @Override
    public void onFirstDigitEntered() {
        // Expects setOnTouchStartListener to have been called before the user types the first
        // digit.
        touchStartListener.onTouchStart();
    }
}
