package com.ixrevel.billing;

/**
 * Told when a purchase flow has ended: its result and, when paid, the purchase (else null).
 */
public interface PurchaseListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
