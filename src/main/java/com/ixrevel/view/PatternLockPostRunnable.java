package com.ixrevel.view;

import com.ixrevel.util.AlarmHelper;

/**
 * Starts the screen flash when flashing is enabled, then the alarm.
 */
final class PatternLockPostRunnable implements Runnable {
    final PatternLock lock;
    PatternLockPostRunnable(PatternLock act) {
        lock = act;
    }
    public final void run() {
        // The flash runnable is posted only when flashing is enabled and a handler exists.
        if (lock.flashEnabled && lock.lockHandler != null)
            lock.lockHandler.post(lock.flashRunnable);
        AlarmHelper.startAlarm(lock);
    }
}
