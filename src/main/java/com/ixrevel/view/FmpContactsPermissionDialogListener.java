/*
 * Positive-button callback that requests READ_CONTACTS under request code 17 and closes the
 * dialog.
 */
package com.ixrevel.view;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import com.droidapps.materialdialogs.MaterialDialog;

final class FmpContactsPermissionDialogListener extends MaterialDialog.ButtonCallback {
    final FMPActivity activity;
    FmpContactsPermissionDialogListener(FMPActivity act) {
        activity = act;
    }
    public final void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        // The request code reaches the activity's onRequestPermissionsResult, where it sets this
        // request apart from the location request, which uses 16.
        ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.READ_CONTACTS }, 17);
        dialog.dismiss();
    }
}
