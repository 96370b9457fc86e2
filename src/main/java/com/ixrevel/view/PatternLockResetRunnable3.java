/*
 * Runnable that clears the current drawing from the lock screen's pattern view.
 */
package com.ixrevel.view;

final class PatternLockResetRunnable3 implements Runnable {
    final PatternLock lock;
    PatternLockResetRunnable3(PatternLock act) {
        lock = act;
    }
    public final void run() {
        lock.patternView.clearPattern();
    }
}
