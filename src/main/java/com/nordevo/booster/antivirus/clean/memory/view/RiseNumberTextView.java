package com.nordevo.booster.antivirus.clean.memory.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A number that counts from the one shown to setNumber's over setDuration's milliseconds once
 * start() is called, then tells its OnRiseEndListener.
 */
public class RiseNumberTextView extends TextView {

    public interface OnRiseEndListener {
        void onEnd();
    }

    private int shownNumber;
    private int number;
    private long duration = 1000;
    private OnRiseEndListener onEnd;
    private ValueAnimator animator;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOnEnd(OnRiseEndListener onEnd) {
        this.onEnd = onEnd;
    }

    /**
     * A count still running is dropped without telling the listener; the new one starts from the
     * number it reached.
     */
    public void start() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(shownNumber, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownNumber = (Integer) animation.getAnimatedValue();
                setText(String.valueOf(shownNumber));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onEnd != null) {
                    onEnd.onEnd();
                }
            }
        });
        animator.start();
    }
}
