/*
 * Button callback for a dialog about leaving the screen: the positive button sends the test
 * message, and the negative one marks the test as sent, then goes back.
 */
package com.ixrevel.view;

import com.droidapps.materialdialogs.MaterialDialog;

final class FmpBackDialogListener extends MaterialDialog.ButtonCallback {
    final FMPActivity activity;
    FmpBackDialogListener(FMPActivity act) {
        activity = act;
    }
    public final void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        dialog.dismiss();
        activity.sendTestMessage();
    }
    public final void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);
        dialog.dismiss();
        activity.testSent = true;
        activity.onBackPressed();
    }
}
