/*
 * Finishes the PasswordChange activity when clicked, with no password settings touched.
 */
package com.ixrevel.view;

import android.view.View;

final class PasswordChangeCancelListener implements android.view.View.OnClickListener {

    final PasswordChange activity;

    PasswordChangeCancelListener(PasswordChange passwordChange) {
        this.activity = passwordChange;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
