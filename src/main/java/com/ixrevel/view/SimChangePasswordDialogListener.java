/*
 * Positive opens PasswordChange with the SIM-change-no-pass extra set to true and then closes the
 * dialog. Negative only closes the dialog.
 */
package com.ixrevel.view;

import android.content.Intent;

import com.droidapps.materialdialogs.MaterialDialog;
import com.ixrevel.antitheftalarmprotection.R;

/**
 * When sim change detected and user wants to change the password.
 */
final class SimChangePasswordDialogListener extends MaterialDialog.ButtonCallback {

    final HomePage page;

    SimChangePasswordDialogListener(HomePage page) {
        this.page = page;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        final Intent i = new Intent(page, PasswordChange.class);
        i.putExtra(page.getString(R.string.put_extra_from_sim_change_no_pass), true);
        page.startActivity(i);
        dialog.dismiss();
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);
        dialog.dismiss();
    }
}
