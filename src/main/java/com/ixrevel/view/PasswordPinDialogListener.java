package com.ixrevel.view;

import com.droidapps.materialdialogs.h;
import com.droidapps.materialdialogs.o;

/**
 * Dialog callback for the PIN screen. The positive action only closes the dialog.
 */
final class PasswordPinDialogListener extends o {
    final PasswordPin pin;
    PasswordPinDialogListener(PasswordPin act) {
        pin = act;
    }
    /**
     * Keeps the base behaviour first, then dismisses the dialog explicitly.
     */
    public final void a(h dialog) {
        super.a(dialog);
        dialog.dismiss();
    }
}
