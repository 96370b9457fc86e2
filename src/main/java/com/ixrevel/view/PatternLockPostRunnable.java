package com.ixrevel.view;

import com.ixrevel.util.AlarmHelper;

/**
 * Restarts the update loop when a pattern is enabled, then the alarm.
 */
final class PatternLockPostRunnable implements Runnable {
    final PatternLock lock;
    PatternLockPostRunnable(PatternLock act) {
        lock = act;
    }
    public final void run() {
        // The update runnable is posted only when a pattern is enabled and a handler exists.
        if (lock.patternEnabled && lock.lockHandler != null)
            lock.lockHandler.post(lock.updateRunnable);
        AlarmHelper.startAlarm(lock);
    }
}
