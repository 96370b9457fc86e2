/*
 * Clears the drawn pattern; it is posted 250 ms after the confirmation entry failed to match the
 * first one.
 */
package com.ixrevel.view;

final class PatternClearRunnable2 implements Runnable {
    final PatternLockInputListener callback;
    PatternClearRunnable2(PatternLockInputListener input) {
        callback = input;
    }
    public final void run() {
        callback.lock.patternView.clearPattern();
    }
}
