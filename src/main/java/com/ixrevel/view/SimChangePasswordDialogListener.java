package com.ixrevel.view;

import android.content.Intent;

import com.droidapps.materialdialogs.h;
import com.droidapps.materialdialogs.o;
import com.ixrevel.antitheftalarmprotection.R;

/**
 * When sim change detected and user wants to change the password.
 */
final class SimChangePasswordDialogListener extends o {

    final HomePage page;

    SimChangePasswordDialogListener(HomePage page) {
        this.page = page;
    }

    @Override
    public void a(h dialog) {
        super.a(dialog);
        final Intent i = new Intent(page, PasswordChange.class);
        i.putExtra(page.getString(R.string.put_extra_from_sim_change_no_pass), true);
        page.startActivity(i);
        dialog.dismiss();
    }

    @Override
    public void b(h dialog) {
        super.b(dialog);
        dialog.dismiss();
    }
}
