package com.ixrevel.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

final class PatternDot extends View {

    final LockPatternView view;
    final int index;
    boolean selected = false;

    public PatternDot(LockPatternView view, Context context, int i) {
        super(context);
        this.view = view;
        this.index = i;
        setBackgroundDrawable(view.dotDrawable);
    }

    /**
     * @return The x coordinate of the center of the dot.
     */
    public int getCenterX() {
        return (getLeft() + getRight()) / 2;
    }

    /**
     * @return The y coordinate of the center of the dot.
     */
    public int getCenterY() {
        return (getTop() + getBottom()) / 2;
    }

    /**
     * Change selection state of this dot, animate it and optionally vibrate
     *
     * @param active    The active state to apply
     * @param noVibration When true, no vibration is fired
     */
    public final void setActive(boolean active, boolean noVibration) {
        if (selected != active) {
            selected = active;
            if (view.dotSelectedDrawable != null) {
                setBackgroundDrawable(selected ? view.dotSelectedDrawable : view.dotDrawable);
            }

            if (view.dotAnimation != 0) {
                if (active) {
                    startAnimation(AnimationUtils.loadAnimation(getContext(), view.dotAnimation));
                } else {
                    clearAnimation();
                }
            }

            if (view.vibrateEnabled && !noVibration) {
                if (active) {
                    view.vibrator.vibrate(view.vibrateDuration);
                }
            }
        }
    }
}
