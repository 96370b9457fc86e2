package com.ixrevel.view;

import com.droidapps.materialdialogs.MaterialDialog;

/**
 * Choices after location was declined: send the test without location, or cancel. Both keep the
 * GPS warning from showing again.
 */
final class LocationSettingsTestDialogListener extends MaterialDialog.ButtonCallback {
    final LocationSettingsDialogListener parent;
    LocationSettingsTestDialogListener(LocationSettingsDialogListener lsdl) {
        parent = lsdl;
    }
    public final void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        dialog.dismiss();
        FMPActivity.resetTestState(parent.activity);
        parent.activity.sendTestMessage();
    }
    public final void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);
        dialog.dismiss();
        FMPActivity.resetTestState(parent.activity);
    }
}
