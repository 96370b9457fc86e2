package com.ixrevel.billing;

/**
 * Told when the billing setup has finished, with its result.
 */
public interface SetupListener {
    void onSetupFinished(BillingResult result);
}
