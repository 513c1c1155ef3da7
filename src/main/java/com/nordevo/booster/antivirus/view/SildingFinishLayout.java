package com.nordevo.booster.antivirus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * A layout whose content follows a horizontal drag. Released more than a third of its width to the
 * right it calls SlidingRightFinishListener, to the left SlidingFinishListener; otherwise, or with
 * no listener for that side, the content springs back.
 */
public class SildingFinishLayout extends RelativeLayout {
    private final int touchSlop;
    private final Scroller scroller;
    private SlidingFinishListener slidingFinishListener;
    private SlidingRightFinishListener slidingRightFinishListener;
    private float downX;
    private float downY;

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    public void setOnSildingFinishListener(SlidingFinishListener listener) {
        slidingFinishListener = listener;
    }

    public void setOnSildingRightFinishListener(SlidingRightFinishListener listener) {
        slidingRightFinishListener = listener;
    }

    /** Takes the touch from the children once it moves sideways more than it moves up or down. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return false;
        }
        float dx = Math.abs(event.getX() - downX);
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && dx > touchSlop
                && dx > Math.abs(event.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int dx = (int) (event.getX() - downX);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                scrollTo(-dx, 0);
                break;
            case MotionEvent.ACTION_UP:
                if (dx > getWidth() / 3 && slidingRightFinishListener != null) {
                    slidingRightFinishListener.onSlidingRightFinish();
                    break;
                } else if (-dx > getWidth() / 3 && slidingFinishListener != null) {
                    slidingFinishListener.onSlidingFinish();
                    break;
                }
                // fall through: not far enough, springs back
            case MotionEvent.ACTION_CANCEL:
                scroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /** Released far enough to the left. */
    public interface SlidingFinishListener {
        void onSlidingFinish();
    }

    /** Released far enough to the right. */
    public interface SlidingRightFinishListener {
        void onSlidingRightFinish();
    }
}
