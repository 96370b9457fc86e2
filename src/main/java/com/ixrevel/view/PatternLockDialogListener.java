/*
 * Positive-button callback for a PatternLock dialog; pressing the button closes the dialog and
 * does nothing else on the lock screen.
 */
package com.ixrevel.view;

import com.droidapps.materialdialogs.MaterialDialog;

final class PatternLockDialogListener extends MaterialDialog.ButtonCallback {
    final PatternLock lock;
    PatternLockDialogListener(PatternLock act) {
        lock = act;
    }
    public final void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        dialog.dismiss();
    }
}
