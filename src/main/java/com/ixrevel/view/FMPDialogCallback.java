/*
 * Closes the dialog and reports the user's choice to FMPActivity: true for positive, false for
 * negative.
 */
package com.ixrevel.view;

import com.droidapps.materialdialogs.MaterialDialog;

final class FMPDialogCallback extends MaterialDialog.ButtonCallback {

    final FMPActivity activity;

    FMPDialogCallback(FMPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        // The dialog is dismissed first, so onDialogChoice runs with it already closed.
        dialog.dismiss();
        activity.onDialogChoice(true);
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);
        dialog.dismiss();
        activity.onDialogChoice(false);
    }
}
