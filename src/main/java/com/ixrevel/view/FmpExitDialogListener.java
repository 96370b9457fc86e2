/*
 * Exit-confirmation callback: the positive button closes the dialog and finishes the activity,
 * while the negative button only closes the dialog and the user stays.
 */
package com.ixrevel.view;

import com.droidapps.materialdialogs.MaterialDialog;

final class FmpExitDialogListener extends MaterialDialog.ButtonCallback {
    final FMPActivity activity;
    FmpExitDialogListener(FMPActivity act) {
        activity = act;
    }
    public final void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        dialog.dismiss();
        activity.finish();
    }
    public final void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);
        dialog.dismiss();
    }
}
