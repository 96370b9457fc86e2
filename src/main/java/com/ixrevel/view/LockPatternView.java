/*
 * Draws a lock pattern and reads it back. The view measures itself square, lays its nine dot
 * children out in a 3x3 grid, and keeps the dots the finger crosses in an ordered list that onDraw
 * joins with straight lines. A down touch clears the old pattern, each move adds a dot not yet
 * picked, and lifting the finger hands the dot numbers to the StringCallback. While inputDisabled
 * is set, touches are refused until clearPattern runs.
 */
package com.ixrevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of {@link PatternDot}s, numbered 0 to 8 row by row. The finger selects each dot it
 * passes over; on release the selected dots' numbers, in the order drawn, go to the callback as
 * one string, e.g. "01258".
 */
public class LockPatternView extends ViewGroup {

    final Drawable dotDrawable;
    final Drawable dotSelectedDrawable;
    final int dotAnimation = android.R.anim.fade_in;
    final boolean vibrateEnabled = true;
    final long vibrateDuration = 20L;
    final Vibrator vibrator;

    /** While true, touches draw nothing; {@link #clearPattern()} lifts it. */
    boolean inputDisabled = false;

    /**
     * A dot's position in this array is its number; the pattern list holds selected dots in the
     * order drawn, and each dot appears in it at most once because already selected dots are
     * skipped.
     */
    private final PatternDot[] dots = new PatternDot[9];
    private final List<PatternDot> pattern = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StringCallback callBack;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotDrawable = dot(Color.GRAY);
        dotSelectedDrawable = dot(Color.rgb(0x1E, 0x88, 0xE5));
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        linePaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        linePaint.setStrokeWidth(8f);
        // A ViewGroup skips onDraw by default; without this call the lines between dots would
        // never be drawn.
        setWillNotDraw(false);
        for (int i = 0; i < 9; i++) {
            // The index given here fixes the dot's row (index / 3) and column (index % 3) in
            // onLayout.
            dots[i] = new PatternDot(this, context, i);
            addView(dots[i]);
        }
    }

    private static Drawable dot(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    public void setCallBack(StringCallback callBack) {
        this.callBack = callBack;
    }

    /** Unselects every dot and lets the user draw again. */
    public void clearPattern() {
        for (PatternDot dot : pattern) {
            dot.setActive(false, true);
        }
        pattern.clear();
        inputDisabled = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With no height limit, or a height of 0, the side follows the width; otherwise it takes
        // the smaller of the two so the grid stays square, e.g. 600 wide and at most 400 high
        // gives a side of 400.
        int side = height == 0 || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width : Math.min(width, height);
        // A sixth of the side is half a cell, the same dot size onLayout uses; with a side of 400
        // each dot is measured 66 px.
        int dotSpec = MeasureSpec.makeMeasureSpec(side / 6, MeasureSpec.EXACTLY);
        for (PatternDot dot : dots) {
            dot.measure(dotSpec, dotSpec);
        }
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each dot is half a cell wide and centered in its cell: a 300x300 view gives cell 100 and
        // size 50, so dot 5 (row 1, column 2) sits at left 225, top 125.
        int cell = Math.min(r - l, b - t) / 3;
        int size = cell / 2;
        for (PatternDot dot : dots) {
            int left = (dot.index % 3) * cell + (cell - size) / 2;
            int top = (dot.index / 3) * cell + (cell - size) / 2;
            dot.layout(left, top, left + size, top + size);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Starting at 1 joins each dot to the one before it; with fewer than two dots nothing is
        // drawn.
        for (int i = 1; i < pattern.size(); i++) {
            PatternDot from = pattern.get(i - 1);
            PatternDot to = pattern.get(i);
            canvas.drawLine(from.getCenterX(), from.getCenterY(), to.getCenterX(),
                    to.getCenterY(), linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (inputDisabled) {
            // Declining the down event means Android sends no further events of that gesture to
            // this view.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                // falls through: the dot under the finger is the first one
            case MotionEvent.ACTION_MOVE:
                // The hit test uses the dot's own bounds, not its cell, so a finger passing
                // through the gap between dots selects nothing.
                PatternDot dot = dotAt((int) event.getX(), (int) event.getY());
                if (dot != null && !dot.selected) {
                    dot.setActive(true, false);
                    pattern.add(dot);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A touch that never crossed a dot sends nothing. Dragging along the top row and
                // then down the right column sends "01258".
                if (!pattern.isEmpty() && callBack != null) {
                    StringBuilder drawn = new StringBuilder();
                    for (PatternDot selected : pattern) {
                        drawn.append(selected.index);
                    }
                    callBack.onResult(drawn.toString());
                }
                return true;
            default:
                // Other actions, such as a cancel, leave the pattern as it is.
                return true;
        }
    }

    private PatternDot dotAt(int x, int y) {
        for (PatternDot dot : dots) {
            if (x >= dot.getLeft() && x < dot.getRight() && y >= dot.getTop()
                    && y < dot.getBottom()) {
                return dot;
            }
        }
        return null;
    }
}
