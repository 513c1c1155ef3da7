/*
 * startCheck animates progress from 0 to 1 over 500 ms; each frame stores the value and
 * invalidates, and onDraw turns it into two line segments scaled to the view's size. The end
 * listener is called from the animator's end callback.
 */
package com.nordevo.booster.antivirus.view.cleanview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a check mark stroke by stroke on startCheck, then tells the EndListener.
 */
public class CheckView extends View {

    public interface EndListener {
        void onEnd();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** How much of the mark is drawn, 0 to 1. */
    private float progress;
    private EndListener endListener;

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setEndListener(EndListener endListener) {
        this.endListener = endListener;
    }

    /**
     * Each call makes a new animator; the listener is read when the animation ends, so one set
     * later still gets the call.
     */
    public void startCheck() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.onEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The stroke is one twelfth of the width, e.g. a 120 px view gets a 10 px line.
        paint.setStrokeWidth(w / 12);
        // The short stroke takes the first third of the progress, the long one the rest.
        float first = Math.min(progress * 3, 1);
        // At progress 0.5, first = min(1.5, 1) = 1 and second = (1.5 - 1) / 2 = 0.25, so the short
        // stroke is whole and the long one a quarter drawn.
        float second = Math.max(progress * 3 - 1, 0) / 2;
        // The short stroke goes down and right from (0.2w, 0.5h) to (0.4w, 0.7h), where the long
        // one starts and rises to (0.8w, 0.3h).
        canvas.drawLine(w * 0.2f, h * 0.5f, w * (0.2f + 0.2f * first), h * (0.5f + 0.2f * first), paint);
        // Skipped while second is 0, through the first third of the progress.
        if (second > 0) {
            canvas.drawLine(w * 0.4f, h * 0.7f, w * (0.4f + 0.4f * second), h * (0.7f - 0.4f * second), paint);
        }
    }
}
