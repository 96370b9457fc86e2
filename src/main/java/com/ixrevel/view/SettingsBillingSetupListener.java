/*
 * Billing setup callback for Settings: on success it calls Settings.markPurchased, then queries
 * the inventory, with the result going to settings.setupListener. A failed setup leaves the
 * settings unchanged.
 */
package com.ixrevel.view;

import com.ixrevel.billing.BillingResult;
import com.ixrevel.billing.SetupListener;

final class SettingsBillingSetupListener implements SetupListener {
    final Settings settings;
    SettingsBillingSetupListener(Settings act) {
        settings = act;
    }
    public final void onSetupFinished(BillingResult result) {
        if (!result.isSuccess())
            new StringBuilder("In-app Billing setup failed: ").append(result);
        else {
            Settings.markPurchased(settings);
            settings.billingHelper.queryInventory(settings.setupListener);
        }
    }
}
