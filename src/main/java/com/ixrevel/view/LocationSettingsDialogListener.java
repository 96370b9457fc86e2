/*
 * Callback for the dialog that asks to turn on location. The positive button opens the location
 * source settings, and the negative one closes it and offers a follow-up dialog whose buttons
 * LocationSettingsTestDialogListener handles.
 */
package com.ixrevel.view;

import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.droidapps.materialdialogs.MaterialDialog;
import com.ixrevel.antitheftalarmprotection.R;

final class LocationSettingsDialogListener extends MaterialDialog.ButtonCallback {
    final FMPActivity activity;
    LocationSettingsDialogListener(FMPActivity act) {
        activity = act;
    }
    public final void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(intent);
        dialog.dismiss();
    }
    public final void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);
        // The first dialog closes before the follow-up is built, so only one is on screen; the new
        // callback receives this listener to reach the activity.
        dialog.dismiss();
        new MaterialDialog.Builder(activity).title(activity.getString(android.R.string.dialog_alert_title))
                .content(activity.getString(R.string.sim_test_content))
                .positiveText(activity.getString(R.string.sim_btn_test))
                .negativeText(activity.getString(android.R.string.cancel))
                .positiveColor(ContextCompat.getColor(activity, R.color.primary_color_light))
                .negativeColor(ContextCompat.getColor(activity, R.color.primary_color_light))
                .callback(new LocationSettingsTestDialogListener(this)).show();
    }
}
