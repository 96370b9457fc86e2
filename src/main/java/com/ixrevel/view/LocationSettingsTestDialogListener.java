package com.ixrevel.view;

import com.droidapps.materialdialogs.h;
import com.droidapps.materialdialogs.o;

/**
 * Choices after location was declined: send the test now, or reset the test state first and then
 * send.
 */
final class LocationSettingsTestDialogListener extends o {
    final LocationSettingsDialogListener parent;
    LocationSettingsTestDialogListener(LocationSettingsDialogListener lsdl) {
        parent = lsdl;
    }
    public final void a(h dialog) {
        super.a(dialog);
        dialog.dismiss();
        parent.activity.sendTestMessage();
    }
    public final void b(h dialog) {
        super.b(dialog);
        dialog.dismiss();
        // Resets the test state before sending, unlike the positive choice.
        FMPActivity.resetTestState(parent.activity);
        parent.activity.sendTestMessage();
    }
}
