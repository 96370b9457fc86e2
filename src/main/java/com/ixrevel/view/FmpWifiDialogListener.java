/*
 * Dialog callback for a missing connection: the positive button opens the Wi-Fi settings screen,
 * falling back to the wireless settings screen, and the negative button shows a no-internet toast.
 */
package com.ixrevel.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.droidapps.materialdialogs.MaterialDialog;
import com.ixrevel.antitheftalarmprotection.R;

final class FmpWifiDialogListener extends MaterialDialog.ButtonCallback {
    final FMPActivity activity;
    FmpWifiDialogListener(FMPActivity act) {
        activity = act;
    }
    public final void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        PackageManager pm = activity.getPackageManager();
        // resolveActivity confirms a Wi-Fi settings screen exists first, since startActivity with
        // no matching activity throws ActivityNotFoundException.
        ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null && info.activityInfo != null)
            activity.startActivity(intent);
        else {
            Intent wirelessIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
            // When neither screen can be resolved, nothing opens and no message is shown.
            if (pm.queryIntentActivities(wirelessIntent, PackageManager.MATCH_DEFAULT_ONLY).size() != 0)
                activity.startActivity(wirelessIntent);
        }
    }
    public final void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);
        Toast.makeText(activity, R.string.no_internet, Toast.LENGTH_SHORT).show();
    }
}
