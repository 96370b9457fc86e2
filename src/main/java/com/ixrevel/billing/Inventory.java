/*
 * Maps each owned sku to its Purchase; adding the same sku a second time replaces the first entry.
 */
package com.ixrevel.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the account owns, by sku.
 */
public final class Inventory {
    final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.sku, purchase);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }
}
