/*
 * Handles the buttons of the home page's pro upgrade dialog. Positive starts the purchase flow for
 * the pro item, but only if billing was requested, the network is up and the billing helper
 * exists. Negative and neutral both reset the pro reminder and set it to 1. Negative then goes
 * back, and neutral continues into the app.
 */
package com.ixrevel.view;

import com.droidapps.materialdialogs.MaterialDialog;
import com.ixrevel.util.NetworkUtils;

final class HomePageDialogCallback extends MaterialDialog.ButtonCallback {

    final HomePage page;

    HomePageDialogCallback(HomePage page) {
        this.page = page;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        // If any of these three checks fails, positive just closes the dialog and no purchase
        // starts.
        if (page.billingRequested && NetworkUtils.isNetworkAvailable(page)
                && page.billingHelper != null) {
            page.billingHelper.launchPurchaseFlow(page,
                    "com.ixrevel.antitheftalarmprotection.gopro", page.purchaseListener);
        }
        dialog.dismiss();
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);
        page.alarmSettings.resetProReminder();
        page.alarmSettings.setProReminder(1);
        dialog.dismiss();
        page.onBackPressed();
    }

    @Override
    public void onNeutral(MaterialDialog dialog) {
        super.onNeutral(dialog);
        page.alarmSettings.resetProReminder();
        page.alarmSettings.setProReminder(1);
        dialog.dismiss();
        page.continueToApp();
    }
}
