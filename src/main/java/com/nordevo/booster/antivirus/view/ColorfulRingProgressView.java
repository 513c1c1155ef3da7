/*
 * The stroke is 6 dp wide; the oval sits half a stroke inside the padding, so the rounded stroke
 * stays within the view.
 */
package com.nordevo.booster.antivirus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring: a faint full circle with an arc from the top, clockwise, over the given percent.
 */
public class ColorfulRingProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float strokeWidth;
    private int percent;

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 6 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getPercent() {
        return percent;
    }

    /**
     * Any int is kept as it is; invalidate makes onDraw run with the new value.
     */
    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = strokeWidth / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        // The faint track is drawn first so the white arc lies over it.
        paint.setColor(0x33FFFFFF);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        // Degrees run clockwise from 3 o'clock, so -90 starts at the top; percent 25 gives 25 *
        // 360 / 100 = 90 degrees.
        canvas.drawArc(oval, -90, percent * 360 / 100f, false, paint);
    }
}
