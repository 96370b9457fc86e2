/*
 * Robolectric tests of BillingHelper used the way the screens use it: start setup, query the
 * inventory only once setup succeeds, then launch a purchase of the gopro sku. Anonymous listeners
 * record each answer in fields, and since answers are posted to the main looper, each test idles
 * the looper before asserting. PlayStore.paid is a static set of paid skus: adding GOPRO makes the
 * store report it, and tearDown clears it so the next test starts unpaid.
 */
package com.ixrevel.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixrevel.billing.store.PlayStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The billing rules as the screens use the helper: set up, query the inventory on success,
 * buy "go pro". The store stand-in answers unpaid unless a test marks the sku as paid.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {
    static final String GOPRO = "com.ixrevel.antitheftalarmprotection.gopro";

    Activity activity;
    BillingHelper helper;
    BillingResult setupResult;
    Inventory inventory;
    BillingResult purchaseResult;
    Purchase purchase;
    boolean purchaseFinished;

    @Before
    public void setUp() {
        // A started Activity is built because launchPurchaseFlow takes an Activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new BillingHelper(activity, "key");
    }

    @After
    public void tearDown() {
        PlayStore.paid.clear();
    }

    /** Setup, then on success the inventory, the way the screens' setup listeners chain them. */
    void setUpAndRestore() {
        helper.startSetup(new SetupListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                setupResult = result;
                if (result.isSuccess())
                    helper.queryInventory(new InventoryListener() {
                        @Override
                        public void onInventoryLoaded(Inventory loaded) {
                            inventory = loaded;
                        }
                    });
            }
        });
        // One idle delivers both answers, because the inventory query posted from inside the setup
        // callback is run by the same idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void buyGoPro() {
        helper.launchPurchaseFlow(activity, GOPRO, new PurchaseListener() {
            @Override
            public void onPurchaseFinished(BillingResult result, Purchase bought) {
                purchaseFinished = true;
                purchaseResult = result;
                purchase = bought;
            }
        });
    }

    @Test
    public void unpaidStoreSetsUpButRestoresNoGoPro() {
        setUpAndRestore();

        assertTrue(setupResult.isSuccess());
        assertFalse(inventory.hasPurchase(GOPRO));
    }

    @Test
    public void unpaidPurchaseEndsInFailureWithoutPurchase() {
        setUpAndRestore();
        buyGoPro();
        // Nothing has arrived right after the launch, which shows the purchase answer comes only
        // through the looper.
        assertFalse("answers arrive on the main looper", purchaseFinished);

        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(purchaseResult.isFailure());
        assertNull(purchase);
    }

    @Test
    public void paidStoreRestoresAndSellsGoPro() {
        PlayStore.paid.add(GOPRO);
        setUpAndRestore();
        assertTrue(inventory.hasPurchase(GOPRO));

        buyGoPro();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(purchaseResult.isSuccess());
        // The returned purchase carries the sku that was bought.
        assertEquals(GOPRO, purchase.sku);
    }

    @Test
    public void disposedHelperDeliversNoPendingAnswer() {
        PlayStore.paid.add(GOPRO);
        setUpAndRestore();
        buyGoPro();

        // Disposing after the answer is posted but before the looper runs must drop it, so the
        // listener is never called.
        helper.dispose();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(purchaseFinished);
    }

    @Test
    public void unrelatedActivityResultIsLeftToTheActivity() {
        setUpAndRestore();

        // False here means the helper does not handle this result code, leaving the result to the
        // activity's own code.
        assertFalse(helper.handleActivityResult(1, Activity.RESULT_OK, null));
    }
}
