/*
 * Delayed timer task that closes the progress dialog, reached through the scheduling runnable's
 * timer task.
 */
package com.ixrevel.view;

import java.util.TimerTask;

final class FmpDismissTask extends TimerTask {
    final FmpProgressUpdateRunnable parent;
    FmpDismissTask(FmpProgressUpdateRunnable putr) {
        parent = putr;
    }
    public final void run() {
        parent.task.dialog.dismiss();
    }
}
