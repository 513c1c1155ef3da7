package com.nordevo.booster.antivirus.view.cleanview.countview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A number that steps from a start value to an end value by an increment every interval, shown with
 * two decimals. TextFinishListener hears when the end value is shown. With autoStart on, counting
 * starts when the view is attached.
 */
public class CounterView extends TextView {

    public interface TextFinishListener {
        void onTextFinish();
    }

    private boolean autoStart;
    private float startValue;
    private float endValue;
    private float increment;
    private long timeInterval;
    private float value;
    private TextFinishListener finishListener;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            value += increment;
            // Done once the value reaches or passes the end, or can come no closer.
            if (increment == 0 || (endValue - value) * increment <= 0) {
                setText(format(endValue));
                if (finishListener != null) {
                    finishListener.onTextFinish();
                }
                return;
            }
            setText(format(value));
            postDelayed(this, timeInterval);
        }
    };

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void setIncrement(float increment) {
        this.increment = increment;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setOnTextFinishListener(TextFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void start() {
        removeCallbacks(step);
        value = startValue;
        setText(format(value));
        postDelayed(step, timeInterval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            start();
        }
    }

    private static String format(float value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
