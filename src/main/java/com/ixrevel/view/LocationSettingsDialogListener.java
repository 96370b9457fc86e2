package com.ixrevel.view;

import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.droidapps.materialdialogs.h;
import com.droidapps.materialdialogs.n;
import com.droidapps.materialdialogs.o;
import com.ixrevel.antitheftalarmprotection.R;

/**
 * Asks the user to turn on location. Declining offers a test message without location instead.
 */
final class LocationSettingsDialogListener extends o {
    final FMPActivity activity;
    LocationSettingsDialogListener(FMPActivity act) {
        activity = act;
    }
    public final void a(h dialog) {
        super.a(dialog);
        // Opens the system location settings screen. The dialog closes afterwards.
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        activity.startActivity(intent);
        dialog.dismiss();
    }
    public final void b(h dialog) {
        super.b(dialog);
        dialog.dismiss();
        // On decline, a second dialog asks whether to send the test anyway. Its choices go to
        // LocationSettingsTestDialogListener.
        new n(activity).a(activity.getString(android.R.string.dialog_alert_title))
                .b(activity.getString(R.string.sim_test_content))
                .c(activity.getString(R.string.sim_btn_test))
                .d(activity.getString(android.R.string.cancel))
                .e(ContextCompat.getColor(activity, R.color.primary_color_light))
                .f(ContextCompat.getColor(activity, R.color.primary_color_light))
                .a(new LocationSettingsTestDialogListener(this)).i();
    }
}
