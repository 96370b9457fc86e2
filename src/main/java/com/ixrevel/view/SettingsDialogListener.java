package com.ixrevel.view;

import com.droidapps.materialdialogs.h;
import com.droidapps.materialdialogs.o;

/**
 * Settings dialog callback. The positive action only dismisses.
 */
final class SettingsDialogListener extends o {
    final Settings settings;
    SettingsDialogListener(Settings act) {
        settings = act;
    }
    public final void a(h dialog) {
        super.a(dialog);
        dialog.dismiss();
    }
}
