package com.ixrevel.view;

import com.droidapps.materialdialogs.h;
import com.droidapps.materialdialogs.o;

final class ExitDialogCallback extends o {

    final HomePage page;

    ExitDialogCallback(HomePage page) {
        this.page = page;
    }

    @Override
    public void a(h dialog) {
        super.a(dialog);
        page.alarmSettings.setTermsAccepted(true);
        dialog.dismiss();
    }

    @Override
    public void b(h dialog) {
        super.b(dialog);
        dialog.dismiss();
        page.finish();
    }
}
