package com.ixrevel.view;

import com.droidapps.materialdialogs.h;
import com.droidapps.materialdialogs.o;

/**
 * Dialog callback for the pattern screen. The positive action only dismisses.
 */
final class PatternLockDialogListener extends o {
    final PatternLock lock;
    PatternLockDialogListener(PatternLock act) {
        lock = act;
    }
    public final void a(h dialog) {
        super.a(dialog);
        dialog.dismiss();
    }
}
