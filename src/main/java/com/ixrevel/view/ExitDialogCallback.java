/*
 * Handles the terms dialog. Positive records that the terms were accepted and closes the dialog.
 * Negative closes the dialog and finishes the home page without recording anything.
 */
package com.ixrevel.view;

import com.droidapps.materialdialogs.MaterialDialog;

final class ExitDialogCallback extends MaterialDialog.ButtonCallback {

    final HomePage page;

    ExitDialogCallback(HomePage page) {
        this.page = page;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        page.alarmSettings.setTermsAccepted(true);
        dialog.dismiss();
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);
        dialog.dismiss();
        page.finish();
    }
}
