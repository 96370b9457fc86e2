package com.ixrevel.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ixrevel.billing.store.PlayStore;

/**
 * Talks to the billing service: setup, the inventory of owned products and the purchase flow.
 * Every listener is told on the main looper.
 */
public class BillingHelper {
    /** Request code of the purchase flow's activity result. */
    public static final int PURCHASE_REQUEST = 10001;

    final Context context;
    final String publicKey;
    final Handler handler = new Handler(Looper.getMainLooper());
    boolean setupDone;
    boolean disposed;
    PurchaseListener purchaseListener;
    String purchaseSku;

    public BillingHelper(Context context, String publicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = publicKey;
    }

    public void startSetup(final SetupListener listener) {
        final boolean connected = PlayStore.connect(context, publicKey);
        setupDone = connected;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(connected ? new BillingResult(BillingResult.OK, "Setup successful.")
                        : new BillingResult(3, "Billing service unavailable."));
            }
        });
    }

    public void queryInventory(final InventoryListener listener) {
        checkSetupDone("queryInventory");
        final Inventory inventory = new Inventory();
        for (String sku : PlayStore.ownedSkus())
            inventory.addPurchase(new Purchase(sku));
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInventoryLoaded(inventory);
            }
        });
    }

    public void queryInventoryAsync(InventoryListener listener) {
        queryInventory(listener);
    }

    /**
     * Asks the service to buy the sku. Its answer comes back as the buy screen's activity result,
     * which handleActivityResult turns into the listener's result and purchase.
     */
    public void launchPurchaseFlow(Activity activity, String sku, PurchaseListener listener) {
        checkSetupDone("launchPurchaseFlow");
        purchaseListener = listener;
        purchaseSku = sku;
        final Intent answer = PlayStore.buy(sku);
        post(new Runnable() {
            @Override
            public void run() {
                handleActivityResult(PURCHASE_REQUEST, PlayStore.resultCode(answer), answer);
            }
        });
    }

    /**
     * Returns false for a result that is not the purchase flow's, so the activity handles it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_REQUEST || purchaseListener == null)
            return false;
        final PurchaseListener listener = purchaseListener;
        final String sku = purchaseSku;
        purchaseListener = null;
        purchaseSku = null;
        final int response = data == null ? 6 : data.getIntExtra(PlayStore.RESPONSE_CODE, 6);
        if (resultCode == Activity.RESULT_OK && response == BillingResult.OK
                && sku.equals(data.getStringExtra(PlayStore.RESPONSE_SKU))) {
            listener.onPurchaseFinished(new BillingResult(BillingResult.OK, "Purchase successful."), new Purchase(sku));
        } else {
            listener.onPurchaseFinished(new BillingResult(response == BillingResult.OK ? 6 : response, "Purchase not paid."), null);
        }
        return true;
    }

    public void dispose() {
        disposed = true;
        setupDone = false;
        purchaseListener = null;
        handler.removeCallbacksAndMessages(null);
    }

    void checkSetupDone(String operation) {
        if (!setupDone)
            throw new IllegalStateException("Billing is not set up: cannot " + operation);
    }

    void post(Runnable runnable) {
        if (!disposed)
            handler.post(runnable);
    }
}
