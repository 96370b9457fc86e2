/*
 * Handles the buttons of the home page's change-password dialog. Positive opens the PasswordChange
 * screen and then closes the dialog. Negative only closes the dialog.
 */
package com.ixrevel.view;

import android.content.Intent;

import com.droidapps.materialdialogs.MaterialDialog;

final class ChangePasswordDialogListener extends MaterialDialog.ButtonCallback {

    final HomePage page;

    ChangePasswordDialogListener(HomePage page) {
        this.page = page;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        // The intent carries no extras, so PasswordChange starts with no SIM-change flag set.
        final Intent i = new Intent(page, PasswordChange.class);
        page.startActivity(i);
        dialog.dismiss();
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);
        dialog.dismiss();
    }
}
