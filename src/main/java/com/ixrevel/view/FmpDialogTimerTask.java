/*
 * Timer tick that hands off to FmpProgressUpdateRunnable on the UI thread, and that runnable steps
 * the held dialog's progress bar.
 */
package com.ixrevel.view;

import com.droidapps.materialdialogs.MaterialDialog;

import java.util.TimerTask;

final class FmpDialogTimerTask extends TimerTask {
    final FMPActivity activity;
    final MaterialDialog dialog;

    FmpDialogTimerTask(FMPActivity act, MaterialDialog d) {
        activity = act;
        dialog = d;
    }
    /**
     * TimerTask runs on the Timer's own thread, so the dialog is touched only inside the posted
     * runnable.
     */
    public final void run() {
        activity.runOnUiThread(new FmpProgressUpdateRunnable(this));
    }
}
