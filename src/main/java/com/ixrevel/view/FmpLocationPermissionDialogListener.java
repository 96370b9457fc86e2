/*
 * Positive-button callback that requests location, accounts, phone state and SMS permissions in
 * one prompt under request code 16, then closes the dialog. The code sets it apart from the
 * contacts request's 17.
 */
package com.ixrevel.view;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import com.droidapps.materialdialogs.MaterialDialog;

final class FmpLocationPermissionDialogListener extends MaterialDialog.ButtonCallback {
    final FMPActivity activity;
    FmpLocationPermissionDialogListener(FMPActivity act) {
        activity = act;
    }
    public final void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS }, 16);
        dialog.dismiss();
    }
}
