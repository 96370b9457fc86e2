package com.ixrevel.view;

import com.ixrevel.billing.IabResult;
import com.ixrevel.billing.OnIabPurchaseFinishedListener;
import com.ixrevel.billing.Purchase;

final class BillingPurchaseListener implements OnIabPurchaseFinishedListener {

    final HomePage page;

    BillingPurchaseListener(HomePage page) {
        this.page = page;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        if (result.isFailure()) {
            return;
        } else if (purchase.sku.equals("com.ixrevel.antitheftalarmprotection.gopro")) {
            page.onProPurchased();
        }
    }
}
