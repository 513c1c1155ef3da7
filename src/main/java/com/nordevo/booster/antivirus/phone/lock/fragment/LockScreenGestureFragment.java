/*
 * Builds the lock screen's pattern-drawing view in code, sizes it to 280 dp square and connects it
 * to the hosting activity. A finished pattern goes from the pattern view straight to the activity,
 * but only if the activity implements PasswordValidateListener. The fragment itself only forwards
 * the start of a drag to an optional touch-start listener. When the host judges the pattern wrong,
 * it calls onWrongPassword, which shakes and then clears the view.
 */
package com.nordevo.booster.antivirus.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.phone.lock.listener.PasswordValidateListener;
import com.nordevo.booster.antivirus.phone.lock.listener.TouchStartListener;
import com.nordevo.booster.antivirus.phone.lock.view.LockPatternView;

import java.util.List;

public class LockScreenGestureFragment extends LockFragment implements SecurityEmailCallback {
    /**
     * Created in onCreateView and null before it, so applyWhiteTheme and onWrongPassword need the
     * view to exist first.
     */
    private LockPatternView patternView;

    /**
     * A color resource id for the pattern's normal state; 0 means no override, so the view keeps
     * its own default.
     */
    private int normalColorResId;

    /**
     * A color resource id for the highlighted state; 0 means no override, as with the normal
     * color.
     */
    private int highlightColorResId;

    /**
     * Read each time a drag starts instead of being captured, so it may be set before or after the
     * view is created, and may stay null.
     */
    private TouchStartListener touchStartListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        patternView = new LockPatternView(getActivity());
        if (normalColorResId != 0)
            patternView.setNormalColorResourceId(normalColorResId);

        if (highlightColorResId != 0)
            patternView.setHightlightColorResourceId(highlightColorResId);

        FragmentActivity host = getActivity();
        // Only a host implementing PasswordValidateListener receives drawn patterns; otherwise
        // nothing is checked from here.
        if (host instanceof PasswordValidateListener)
            patternView.setOnValidatePasswordListener((PasswordValidateListener) host);

        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                if (touchStartListener != null) {
                    touchStartListener.onTouchStart();
                }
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

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts 280 dp to pixels for the screen density: at density 3.0 this gives 840 px, and
        // the int cast drops any fraction.
        int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, metrics);
        int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, metrics);

        patternView.setLayoutParams(new ViewGroup.LayoutParams(widthPx, heightPx));

        //[white theme] Only when theme is white
        if (getArguments() != null && getArguments().getBoolean("white_theme")) {
            // Runs after the color overrides above, so the white theme replaces them with white.
            applyWhiteTheme();
        }

        return patternView;
    }

    public void setOnTouchStartListener(TouchStartListener listener) {
        this.touchStartListener = listener;
    }

    //[white theme]
    @Override
    public void applyWhiteTheme() {
        patternView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        patternView.setNormalColorResourceId(R.color.applock_white);
        patternView.setHightlightColorResourceId(R.color.applock_white);
    }

    @Override
    public void onWrongPassword() {
        // Input is disabled while the view shakes; when the shake ends it is enabled again and the
        // pattern is cleared.
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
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
        // Set right after the shake starts, so the rejected pattern shows in the wrong mode until
        // clearPattern runs at the end of the animation.
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
    }
}
