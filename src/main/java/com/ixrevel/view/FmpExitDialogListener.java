package com.ixrevel.view;

import com.droidapps.materialdialogs.h;
import com.droidapps.materialdialogs.o;

/**
 * Confirming leaves the screen. Cancelling only closes the dialog.
 */
final class FmpExitDialogListener extends o {
    final FMPActivity activity;
    FmpExitDialogListener(FMPActivity act) {
        activity = act;
    }
    public final void a(h dialog) {
        super.a(dialog);
        dialog.dismiss();
        activity.finish();
    }
    public final void b(h dialog) {
        super.b(dialog);
        dialog.dismiss();
    }
}
