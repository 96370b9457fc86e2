/*
 * Purchase callback for Settings: a failed purchase sets the free version, and a successful one
 * unlocks pro only when its product id is the pro upgrade. A success for any other product changes
 * nothing.
 */
package com.ixrevel.view;

import com.ixrevel.billing.BillingResult;
import com.ixrevel.billing.Purchase;
import com.ixrevel.billing.PurchaseListener;

final class SettingsPurchaseUpdateListener implements PurchaseListener {
    final Settings settings;
    SettingsPurchaseUpdateListener(Settings act) {
        settings = act;
    }
    public final void onPurchaseFinished(BillingResult result, Purchase purchase) {
        if (result.isFailure())
            settings.setFreeVersion();
        else {
            if (purchase.sku.equals("com.ixrevel.antitheftalarmprotection.gopro"))
                settings.onProUnlocked();
        }
    }
}
