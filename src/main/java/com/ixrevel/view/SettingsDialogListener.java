/*
 * Positive-button callback for Settings dialogs; pressing the button just closes the dialog and
 * leaves the settings unchanged.
 */
package com.ixrevel.view;

import com.droidapps.materialdialogs.MaterialDialog;

final class SettingsDialogListener extends MaterialDialog.ButtonCallback {
    final Settings settings;
    SettingsDialogListener(Settings act) {
        settings = act;
    }
    public final void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        dialog.dismiss();
    }
}
