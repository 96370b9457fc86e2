/*
 * Clears the drawn pattern; it is posted 250 ms after a too-short pattern while a new one is being
 * set.
 */
package com.ixrevel.view;

final class PatternClearRunnable1 implements Runnable {
    final PatternLockInputListener callback;
    PatternClearRunnable1(PatternLockInputListener input) {
        callback = input;
    }
    public final void run() {
        callback.lock.patternView.clearPattern();
    }
}
