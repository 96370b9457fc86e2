/*
 * Positive-button callback for a PasswordPin dialog; pressing it closes the dialog with no other
 * effect on the screen.
 */
package com.ixrevel.view;

import com.droidapps.materialdialogs.MaterialDialog;

final class PasswordPinDialogListener extends MaterialDialog.ButtonCallback {
    final PasswordPin pin;
    PasswordPinDialogListener(PasswordPin act) {
        pin = act;
    }
    public final void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        dialog.dismiss();
    }
}
