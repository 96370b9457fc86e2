package com.ixrevel.view;

import com.ixrevel.billing.IabResult;
import com.ixrevel.billing.OnIabSetupFinishedListener;

/**
 * Listener to treat the setup events of the in app billing.
 * */
final class BillingSetupListener implements OnIabSetupFinishedListener {

  final HomePage page;

  BillingSetupListener(HomePage page) {
    this.page = page;
  }

  @Override
  public void onIabSetupFinished(IabResult result) {
    if (!result.isSuccess()) {
      // Oh noes, there was a problem.
      new StringBuilder().append("In-app Billing setup failed: ").append(result);
    } else {
      HomePage.onBillingSetupSuccess(page);
      //query
      page.billingHelper.queryInventoryAsync(page.inventoryListener);
    }
  }
}
