/*
 * Clears the drawn pattern; it is posted 250 ms after a wrong pattern during unlock.
 */
package com.ixrevel.view;

final class PatternClearRunnable4 implements Runnable {
    final PatternLockInputListener callback;
    PatternClearRunnable4(PatternLockInputListener input) {
        callback = input;
    }
    public final void run() {
        callback.lock.patternView.clearPattern();
    }
}
