package com.nordevo.booster.antivirus.clean.memory.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Moves a WaveView's level from one value to another over a duration. The memory boost and the
 * junk clean call the same members by two names (getLevel/getCurrentLevel,
 * setStartLevel/setFromLevel, setEndLevel/setToLevel).
 */
public class WaveAnimator {

    public interface WaveFinishListener {
        void onFinish();
    }

    /** True while no move is running; it turns true again at the end of each move. */
    public boolean ready = true;

    private final WaveView waveView;
    private float fromLevel;
    private float toLevel;
    private long duration = 1000;
    private WaveFinishListener finishListener;
    private ValueAnimator animator;

    public WaveAnimator(WaveView waveView) {
        this.waveView = waveView;
    }

    public float getLevel() {
        return waveView.getLevel();
    }

    public float getCurrentLevel() {
        return getLevel();
    }

    public void setStartLevel(float level) {
        fromLevel = level;
    }

    public void setFromLevel(float level) {
        setStartLevel(level);
    }

    public void setEndLevel(float level) {
        toLevel = level;
    }

    public void setToLevel(float level) {
        setEndLevel(level);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setFinishListener(WaveFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * A move still running is dropped, its end unreported; the new one takes over.
     */
    public void start() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(fromLevel, toLevel);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waveView.setLevel((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ready = true;
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        });
        animator.start();
    }
}
