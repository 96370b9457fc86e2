package com.ixrevel.view;

import com.ixrevel.billing.BillingResult;
import com.ixrevel.billing.SetupListener;

/**
 * Listener to treat the setup events of the in app billing.
 * */
final class BillingSetupListener implements SetupListener {

  final HomePage page;

  BillingSetupListener(HomePage page) {
    this.page = page;
  }

  @Override
  public void onSetupFinished(BillingResult result) {
    if (!result.isSuccess()) {
      // Oh noes, there was a problem.
      new StringBuilder().append("In-app Billing setup failed: ").append(result);
    } else {
      HomePage.onBillingSetupSuccess(page);
      //query
      page.billingHelper.queryInventoryAsync(page.setupListener);
    }
  }
}
