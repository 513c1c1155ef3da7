package com.nordevo.booster.antivirus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.nordevo.booster.antivirus.phone.lock.view.LockPatternView;

/**
 * The pattern keypad of an app lock theme: each cell is the theme's normal image, or its selected
 * image once on the path; the path has the theme's colour and size.
 */
public class ThemeLockPatternView extends LockPatternView {
    private Drawable normalDrawable;
    private Drawable selectedDrawable;

    public ThemeLockPatternView(Context context) {
        super(context);
    }

    public void setNormalDrawable(Drawable drawable) {
        normalDrawable = drawable;
        invalidate();
    }

    public void setSelectedDrawable(Drawable drawable) {
        selectedDrawable = drawable;
        invalidate();
    }

    public void setPathColor(int color) {
        setHightlightColor(color);
    }

    /** The path's width in dp. */
    public void setPathSize(int size) {
        setPathWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics()));
    }

    @Override
    protected void drawCell(Canvas canvas, float x, float y, float radius, boolean on, int pathColor) {
        Drawable drawable = on ? selectedDrawable : normalDrawable;
        if (drawable == null) {
            super.drawCell(canvas, x, y, radius, on, pathColor);
            return;
        }
        drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        drawable.draw(canvas);
    }
}
