/*
 * Draws a 270 degree arc. Each onDraw turns it 10 degrees and asks for another draw 16 ms later,
 * so it keeps spinning for as long as the view is drawn.
 */
package com.nordevo.booster.antivirus.clean.memory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nordevo.booster.antivirus.R;

/**
 * A spinning ring, shown while the process scan runs. It turns only while it is drawn.
 */
public class ProgressBarCircularIndeterminate extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle;

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.boost_spinner));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke width keeps the whole ring inside the view.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 270, false, paint);
        // The modulo keeps the start angle between 0 and 350.
        angle = (angle + 10) % 360;
        postInvalidateDelayed(16);
    }
}
