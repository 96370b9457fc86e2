package com.ixrevel.view;

import java.util.Timer;

/**
 * Advances the progress while the dialog is showing. At 100 it schedules a dismissal.
 */
final class FmpProgressUpdateRunnable implements Runnable {
    final FmpDialogTimerTask task;
    FmpProgressUpdateRunnable(FmpDialogTimerTask task) {
        this.task = task;
    }
    public final void run() {
        if (task.dialog.isShowing())
            task.dialog.incrementProgress();
        // Waits 500 ms at 100 so the full bar is seen. The ticks stop there, so one dismissal is
        // scheduled.
        if (task.dialog.getCurrentProgress() == 100) {
            task.cancel();
            new Timer().schedule(new FmpDismissTask(this), 500);
        }
    }
}
