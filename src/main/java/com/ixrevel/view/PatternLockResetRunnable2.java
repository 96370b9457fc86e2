/*
 * Runnable that wipes the lock screen's pattern view back to an empty grid.
 */
package com.ixrevel.view;

final class PatternLockResetRunnable2 implements Runnable {
    final PatternLock lock;
    PatternLockResetRunnable2(PatternLock act) {
        lock = act;
    }
    public final void run() {
        lock.patternView.clearPattern();
    }
}
