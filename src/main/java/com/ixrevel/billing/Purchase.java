package com.ixrevel.billing;

/**
 * A product the billing service answered as paid.
 */
public final class Purchase {
    public final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }
}
