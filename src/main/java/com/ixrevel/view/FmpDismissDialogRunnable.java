/*
 * Closes the activity's loading dialog when it is showing. A null or already hidden dialog is left
 * alone.
 */
package com.ixrevel.view;

final class FmpDismissDialogRunnable implements Runnable {
    final FMPActivity activity;
    FmpDismissDialogRunnable(FMPActivity act) {
        activity = act;
    }
    public final void run() {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();
    }
}
