package com.ixrevel.billing;

/**
 * Told the inventory the billing service holds for the account.
 */
public interface InventoryListener {
    void onInventoryLoaded(Inventory inventory);
}
