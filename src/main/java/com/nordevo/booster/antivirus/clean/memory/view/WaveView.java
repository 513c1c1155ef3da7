/*
 * Fills the view from a sine-shaped water line down to the bottom, painting a back wave and a
 * front wave. Each onDraw moves the phase on by 0.15 radians and asks for another frame 30 ms
 * later. When showWave is false, onDraw returns early and the frame loop stops.
 */
package com.nordevo.booster.antivirus.clean.memory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water filled up to a level (0 empty, 1 full) with two moving waves on top: one behind, one in
 * front. WaveAnimator moves the level.
 */
public class WaveView extends View {
    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float level;
    private float phase;
    private boolean showWave = true;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Translucent white water until setWaveColor says otherwise.
        setWaveColor(0x1affffff, 0x0fffffff);
    }

    public void setWaveColor(int behindColor, int frontColor) {
        behindPaint.setColor(behindColor);
        frontPaint.setColor(frontColor);
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    float getLevel() {
        return level;
    }

    void setLevel(float level) {
        this.level = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showWave) {
            return;
        }
        // The pi shift puts the back wave's crests under the front wave's troughs.
        drawWave(canvas, behindPaint, phase + (float) Math.PI);
        drawWave(canvas, frontPaint, phase);
        phase += 0.15f;
        // setShowWave(true) calls invalidate, which starts this loop again after a stop.
        postInvalidateDelayed(30);
    }

    private void drawWave(Canvas canvas, Paint paint, float shift) {
        int width = getWidth();
        int height = getHeight();
        // Level is measured up from the bottom. At level 0.25 in a 400 px tall view, the water
        // line is at y = 300.
        float top = height * (1 - level);
        // The wave height is 4% of the view height, which is 16 px at 400 px.
        float amplitude = height * 0.04f;
        path.reset();
        path.moveTo(0, height);
        // One full sine period spans the width, sampled every 10 px. lineTo(width, height) then
        // closes the shape at the right edge.
        for (int x = 0; x <= width; x += 10) {
            path.lineTo(x, top + amplitude * (float) Math.sin(2 * Math.PI * x / width + shift));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
