/*
 * Broadcast receiver that closes the pattern lock screen when the intent action equals the package
 * name followed by ".killActivity"; any other action leaves it open.
 */
package com.ixrevel.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PatternLockKillReceiver extends BroadcastReceiver {
    final PatternLock lock;
    PatternLockKillReceiver(PatternLock act) {
        lock = act;
    }
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(lock.getPackageName() + ".killActivity"))
            lock.finish();
    }
}
