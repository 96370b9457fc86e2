package com.ixrevel.view;

import android.content.Intent;

import com.droidapps.materialdialogs.h;
import com.droidapps.materialdialogs.o;

final class ChangePasswordDialogListener extends o {

    final HomePage page;

    ChangePasswordDialogListener(HomePage page) {
        this.page = page;
    }

    @Override
    public void a(h dialog) {
        super.a(dialog);
        final Intent i = new Intent(page, PasswordChange.class);
        page.startActivity(i);
        dialog.dismiss();
    }

    @Override
    public void b(h dialog) {
        super.b(dialog);
        dialog.dismiss();
    }
}
