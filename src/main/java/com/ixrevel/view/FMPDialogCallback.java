package com.ixrevel.view;

import com.droidapps.materialdialogs.h;
import com.droidapps.materialdialogs.o;

final class FMPDialogCallback extends o {

    final FMPActivity activity;

    FMPDialogCallback(FMPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(h dialog) {
        super.a(dialog);
        dialog.dismiss();
        activity.onDialogChoice(true);
    }

    @Override
    public void b(h dialog) {
        super.b(dialog);
        dialog.dismiss();
        activity.onDialogChoice(false);
    }
}
