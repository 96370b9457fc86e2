/*
 * Runnable that erases whatever pattern is drawn on the lock screen's pattern view.
 */
package com.ixrevel.view;

final class PatternLockResetRunnable1 implements Runnable {
    final PatternLock lock;
    PatternLockResetRunnable1(PatternLock act) {
        lock = act;
    }
    public final void run() {
        lock.patternView.clearPattern();
    }
}
