/*
 * Clears the drawn pattern; it is posted 250 ms after a too-short pattern during unlock.
 */
package com.ixrevel.view;

final class PatternClearRunnable3 implements Runnable {
    final PatternLockInputListener callback;
    PatternClearRunnable3(PatternLockInputListener input) {
        callback = input;
    }
    public final void run() {
        callback.lock.patternView.clearPattern();
    }
}
