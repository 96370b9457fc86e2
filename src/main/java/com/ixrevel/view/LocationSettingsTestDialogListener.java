package com.ixrevel.view;

import com.droidapps.materialdialogs.h;
import com.droidapps.materialdialogs.o;

/**
 * Choices after location was declined: send the test without location, or cancel. Both keep the
 * GPS warning from showing again.
 */
final class LocationSettingsTestDialogListener extends o {
    final LocationSettingsDialogListener parent;
    LocationSettingsTestDialogListener(LocationSettingsDialogListener lsdl) {
        parent = lsdl;
    }
    public final void a(h dialog) {
        super.a(dialog);
        dialog.dismiss();
        FMPActivity.resetTestState(parent.activity);
        parent.activity.sendTestMessage();
    }
    public final void b(h dialog) {
        super.b(dialog);
        dialog.dismiss();
        FMPActivity.resetTestState(parent.activity);
    }
}
