package com.ixrevel.view;

import com.droidapps.materialdialogs.h;
import com.droidapps.materialdialogs.o;

/**
 * On back without a test: send one now, or skip it.
 */
final class FmpBackDialogListener extends o {
    final FMPActivity activity;
    FmpBackDialogListener(FMPActivity act) {
        activity = act;
    }
    public final void a(h dialog) {
        super.a(dialog);
        dialog.dismiss();
        activity.sendTestMessage();
    }
    public final void b(h dialog) {
        super.b(dialog);
        dialog.dismiss();
        // Marks the test as sent so the back press is not stopped by this dialog again.
        activity.testSent = true;
        activity.onBackPressed();
    }
}
