/*
 * Draws a square 3x3 grid sized from 280dp within the measure specs, and turns one touch drag into
 * an ordered list of cells, with no cell used twice. Touch events go to addCellAt, which hit-tests
 * with cellAt and updates both the pattern list and the selected matrix that onDraw reads.
 * clearPattern resets the two together. On release, OnPatternListener gets a copy of the list and
 * the validate listener gets patternString's digits. onPasswordAccepted clears the grid at once,
 * and onPasswordRejected clears it after 500 ms shown in WRONG_COLOR.
 */
package com.nordevo.booster.antivirus.phone.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.nordevo.booster.antivirus.app.lock.listener.PasswordCheckListener;
import com.nordevo.booster.antivirus.app.lock.view2.StealthLockView;
import com.nordevo.booster.antivirus.phone.lock.listener.PasswordValidateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 3x3 pattern grid. A drag joins cells; on release the pattern goes to the listeners as a String
 * of cell numbers (row * 3 + column, 0 to 8), one character per cell.
 */
public class LockPatternView extends View implements StealthLockView {

    /**
     * A grid position with row and column each from 0 to 2. A new instance is made for every hit,
     * so compare the fields, not the references.
     */
    public static class Cell {
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /**
     * Correct draws the path in the highlight colour, and Wrong draws it in WRONG_COLOR.
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * onPatternStart fires before the first cell and onPatternCellAdded after each cell.
     * onPatternDetected fires on release with a non-empty pattern, and onPatternCleared on every
     * clearPattern. Each list passed is a copy.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private static final int WRONG_COLOR = 0xFFE53935;

    /**
     * Keeps the drag's order, and selected mirrors it as a lookup so a cell cannot be added twice.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayMode displayMode = DisplayMode.Correct;
    private int normalColor = Color.WHITE;
    private int highlightColor = Color.WHITE;
    /**
     * When set, onDraw draws only rings, with no filled dots or lines, but touches still record
     * the pattern.
     */
    private boolean inStealthMode;
    private boolean tactileFeedbackEnabled;
    /**
     * A value of 0 makes onDraw derive the stroke from the dot radius.
     */
    private float pathWidth;
    /**
     * The finger's last position, used for the trailing line. A value of -1 means no finger is
     * down, and onDraw checks it with touchX >= 0.
     */
    private float touchX = -1;
    private float touchY = -1;
    private OnPatternListener patternListener;
    private PasswordValidateListener validateListener;

    public LockPatternView(Context context) {
        super(context);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setHightlightColor(int color) {
        highlightColor = color;
        invalidate();
    }

    public void setNormalColorResourceId(int resId) {
        setNormalColor(getResources().getColor(resId));
    }

    public void setHightlightColorResourceId(int resId) {
        setHightlightColor(getResources().getColor(resId));
    }

    public void setOnPatternListener(OnPatternListener listener) {
        patternListener = listener;
    }

    public void setOnValidatePasswordListener(PasswordValidateListener listener) {
        validateListener = listener;
    }

    /**
     * Wraps the StealthLockView listener type into the one kept internally, so only one validate
     * listener is stored and setting either kind replaces the other.
     */
    @Override
    public void setOnValidatePasswordListener(final PasswordCheckListener listener) {
        setOnValidatePasswordListener(new PasswordValidateListener() {
            @Override
            public void onPasswordValidate(String password) {
                listener.onPasswordEntered(password);
            }
        });
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /**
     * This also runs on every touch down, so the pattern listener hears onPatternCleared at the
     * start of each drag.
     */
    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        touchX = touchY = -1;
        if (patternListener != null) {
            patternListener.onPatternCleared();
        }
        invalidate();
    }

    public void resetPattern() {
        clearPattern();
    }

    @Override
    public void setInStealthMode(boolean enable) {
        inStealthMode = enable;
        invalidate();
    }

    @Override
    public void setTactileFeedbackEnabled(boolean enable) {
        tactileFeedbackEnabled = enable;
    }

    @Override
    public void onPasswordAccepted() {
        clearPattern();
    }

    /**
     * A refused pattern shows in the wrong colour for a moment, then the grid is cleared.
     */
    @Override
    public void onPasswordRejected() {
        setDisplayMode(DisplayMode.Wrong);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                clearPattern();
            }
        }, 500);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 280dp at density 2 is 560px. With an exact width of 400px and an
        // unspecified height, the view measures 400x400.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280,
                getResources().getDisplayMetrics());
        int side = Math.min(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
        setMeasuredDimension(side, side);
    }

    private float cellWidth() {
        // Padding is excluded so cell centres stay inside the padded area. For example, 600px wide
        // with 30px padding on each side gives 180px cells.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        // With those numbers, column 1 is centred at 30 + 180 * 1.5 = 300.
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /**
     * The cell whose dot area (a circle of a third of the cell) holds the point, or null.
     */
    private Cell cellAt(float x, float y) {
        // Uses the same radius as the filled dot in onDraw, so touches between dots hit nothing.
        // With 180px cells the radius is 60px.
        float radius = Math.min(cellWidth(), cellHeight()) / 3;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return new Cell(row, column);
                }
            }
        }
        return null;
    }

    private void addCellAt(float x, float y) {
        Cell cell = cellAt(x, y);
        // Gaps and revisited cells are ignored. Cells the finger passes between two hits are not
        // filled in, so a dot counts only if a sampled point lands inside it.
        if (cell == null || selected[cell.row][cell.column]) {
            return;
        }
        // Checked before the add so that onPatternStart fires only for the first cell.
        if (pattern.isEmpty() && patternListener != null) {
            patternListener.onPatternStart();
        }
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
        if (patternListener != null) {
            patternListener.onPatternCellAdded(new ArrayList<>(pattern));
        }
        if (tactileFeedbackEnabled) {
            // These flags make the haptic feedback play even when it is turned off in the view or
            // system settings.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view ignores touches and returns false so the event passes on.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new drag starts from empty, dropping any earlier pattern, including one
                // shown as Wrong.
                clearPattern();
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Points batched since the last move are tested too, so a quick swipe across a dot
                // between frames is not lost.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Removing the finger point ends the trailing line, while the finished pattern
                // stays drawn until it is cleared.
                touchX = touchY = -1;
                // A tap that hit no dot reports nothing to either listener.
                if (!pattern.isEmpty()) {
                    if (patternListener != null) {
                        patternListener.onPatternDetected(new ArrayList<>(pattern));
                    }
                    if (validateListener != null) {
                        validateListener.onPasswordValidate(patternString());
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
            default:
                return true;
        }
        // Only down and move reach this point, and they move the trailing line's end to the
        // finger.
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return true;
    }

    private String patternString() {
        StringBuilder builder = new StringBuilder();
        for (Cell cell : pattern) {
            // Each cell adds one digit because values run from 0 to 8. For example, a drag down
            // the left column and then right along the bottom gives 0, 3, 6, 7 as "0367".
            builder.append(cell.row * 3 + cell.column);
        }
        return builder.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(cellWidth(), cellHeight()) / 3;
        int pathColor = displayMode == DisplayMode.Wrong ? WRONG_COLOR : highlightColor;
        boolean showPath = !inStealthMode;
        // With 180px cells the radius is 60 and the stroke is 15, unless setPathWidth gave a
        // width.
        paint.setStrokeWidth(pathWidth > 0 ? pathWidth : radius / 4);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                drawCell(canvas, centerX(column), centerY(row), radius, showPath && selected[row][column], pathColor);
            }
        }
        if (!showPath || pattern.isEmpty()) {
            return;
        }
        paint.setColor(pathColor);
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), paint);
        }
        // Draws the trailing line from the last cell to the finger only while a finger is down.
        if (touchX >= 0) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }
    }

    /** Draws one cell: a ring, or a dot in the path's colour when the shown path holds it. */
    protected void drawCell(Canvas canvas, float x, float y, float radius, boolean on, int pathColor) {
        // The stroke width set in onDraw also sets the thickness of the ring outline.
        paint.setColor(on ? pathColor : normalColor);
        paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
        // Selected dots fill the whole hit radius, and rings use half of it.
        canvas.drawCircle(x, y, on ? radius : radius / 2, paint);
    }

    /** Width of the path in pixels; 0, the default, is a quarter of a cell's radius. */
    protected void setPathWidth(float width) {
        pathWidth = width;
        invalidate();
    }
}
