/*
 * Runs the two-step pattern setup. The user draws a pattern, then draws it again to confirm, and
 * any pattern string shorter than 4 characters is rejected at either step. Views come from the
 * layout in onCreateView, and the listener and starting dot states are bound later in
 * onActivityCreated. The pattern view sends each finished pattern to onPasswordValidate. A
 * matching second draw is stored as the result and reported to a host activity that implements
 * PasswordSetListener; a differing one shakes the view and keeps the first pattern for another
 * try.
 */
package com.nordevo.booster.antivirus.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.phone.lock.callback.PasswordSetListener;
import com.nordevo.booster.antivirus.phone.lock.password.PasswordProvider;
import com.nordevo.booster.antivirus.phone.lock.listener.PasswordValidateListener;
import com.nordevo.booster.antivirus.phone.lock.view.LockPatternView;

import java.util.List;

public class PatternFragment extends Fragment implements PasswordProvider, PasswordValidateListener {

    /**
     * Null while waiting for the first draw; holds that first pattern while waiting for the
     * confirmation.
     */
    private String firstPattern;

    /**
     * Null until a pattern is confirmed.
     */
    private String confirmedPattern;

    private LockPatternView patternView;

    private TextView promptText;

    private ImageView firstDot;

    private ImageView secondDot;

    private ImageView thirdDot;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_pattern_phone_lock, container, false);
        patternView = (LockPatternView) result.findViewById(R.id.password_view_pattern_fragment);
        // The same color is used for both the normal and highlighted states.
        patternView.setNormalColor(getResources().getColor(R.color.normal_color));
        patternView.setHightlightColor(getResources().getColor(R.color.normal_color));

        promptText = (TextView) result.findViewById(R.id.password_prompt);

        firstDot = (ImageView) result.findViewById(R.id.imgv_first_pattern_fragment);
        secondDot = (ImageView) result.findViewById(R.id.imgv_second_pattern_fragment);
        thirdDot = (ImageView) result.findViewById(R.id.imgv_three_pattern_fragment);
        return result;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so every view used by setupViews has already been found.
        setupViews();
        super.onActivityCreated(savedInstanceState);
    }

    private void setupViews() {
        bindPatternListener();
        resetIndicators();
    }

    public void showWrongPattern() {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view ignores input during the shake; when the shake ends it is enabled again
                // and the pattern is cleared.
                patternView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                patternView.setEnabled(true);
                patternView.clearPattern();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        patternView.startAnimation(shake);
        // The rejected pattern shows in the wrong mode while the view shakes.
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
    }

    @Override
    public void onPasswordValidate(String password) {
        // Any string shorter than 4 characters, for example one of length 3, is rejected without
        // touching firstPattern, so a short draw during confirmation keeps the first pattern.
        if (password.length() < 4) {
            //Pattern is shorter than 4
            showWrongPattern();
            promptText.setText(R.string.applock_error_at_least_4);
        } else {
            if (firstPattern == null) {
                //After first draw
                firstPattern = password;
                // Resets the view so the same pattern can be drawn a second time.
                patternView.resetPattern();
                //Ask to draw again
                promptText.setText(R.string.applock_confirm_pattern);

                firstDot.setSelected(false);
                secondDot.setSelected(false);
                thirdDot.setSelected(true);
            } else {
                if (firstPattern.equals(password)) {
                    //After the second draw, the same pattern again, success
                    resetIndicators();
                    patternView.resetPattern();
                    // Cleared so that a later draw starts a new setup round.
                    firstPattern = null;
                    // Set before the host is notified, so getPassword returns it inside
                    // onPasswordSet.
                    confirmedPattern = password;

                    FragmentActivity host = getActivity();
                    // Only a host implementing PasswordSetListener is notified; getPassword
                    // returns the confirmed pattern from then on.
                    if (host instanceof PasswordSetListener)
                        ((PasswordSetListener) host).onPasswordSet(this);
                } else {
                    //After the second draw, the pattern differs from the first one, try again
                    showWrongPattern();
                    promptText.setText(R.string.applock_try_again);
                }
            }
        }
    }

    @Override
    public String getPassword() {
        return confirmedPattern;
    }

    /**
     * Replaces any existing arguments with a new bundle holding the title under "wizard:title"; it
     * is called before the fragment is added, as NumberFragment does.
     */
    public void setTitleRes(@StringRes int titleRes) {
        Bundle arg = new Bundle();
        arg.putInt("wizard:title", titleRes);
        setArguments(arg);
    }

    private void bindPatternListener() {
        patternView.setOnValidatePasswordListener(this);
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                // Shown as soon as a drag begins, replacing the step prompt or an error message.
                promptText.setText(R.string.applock_release_finger);
            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            }
        });
    }

    /**
     * Returns to the first-draw step: the first dot is unselected, the other two are selected, and
     * the first-pattern prompt is shown.
     */
    private void resetIndicators() {
        promptText.setText(R.string.applock_first_pattern);

        firstDot.setSelected(false);
        secondDot.setSelected(true);
        thirdDot.setSelected(true);
    }
}
