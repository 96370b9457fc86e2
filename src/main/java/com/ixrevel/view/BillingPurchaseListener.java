/*
 * Handles the result of the in-app purchase flow. A failed result is ignored, and a finished
 * purchase of the pro item turns off ads on the home page.
 */
package com.ixrevel.view;

import com.ixrevel.billing.BillingResult;
import com.ixrevel.billing.PurchaseListener;
import com.ixrevel.billing.Purchase;

final class BillingPurchaseListener implements PurchaseListener {

    final HomePage page;

    BillingPurchaseListener(HomePage page) {
        this.page = page;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        if (result.isFailure()) {
            return;
        } else if (purchase.sku.equals("com.ixrevel.antitheftalarmprotection.gopro")) {
            page.disableAds();
        }
    }
}
