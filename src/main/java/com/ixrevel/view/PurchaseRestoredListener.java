/*
 * When the owned-items inventory loads for FMPActivity, a pro purchase shows a purchase-restored
 * toast and switches the activity to its pro layout. A null inventory, or one without the pro
 * purchase, changes nothing.
 */
package com.ixrevel.view;

import android.widget.Toast;

import com.ixrevel.antitheftalarmprotection.R;
import com.ixrevel.billing.Inventory;
import com.ixrevel.billing.InventoryListener;

final class PurchaseRestoredListener implements InventoryListener {

    final FMPActivity activity;

    PurchaseRestoredListener(FMPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInventoryLoaded(Inventory inventory) {
        if (inventory != null) {
            if (inventory.hasPurchase("com.ixrevel.antitheftalarmprotection.gopro")) {
                Toast.makeText(activity, activity.getString(R.string.purchase_restored), Toast
                        .LENGTH_LONG).show();
                activity.showProLayout();
            }
        }
    }
}
