/*
 * When the owned-items inventory loads, looks for the pro item. If it is there, shows a
 * purchase-restored toast and turns off ads on the home page. A null inventory, or one without the
 * pro purchase, changes nothing.
 */
package com.ixrevel.view;

import android.widget.Toast;

import com.ixrevel.antitheftalarmprotection.R;
import com.ixrevel.billing.Inventory;
import com.ixrevel.billing.InventoryListener;

final class HomePagePurchaseListener implements InventoryListener {

    final HomePage page;

    HomePagePurchaseListener(HomePage page) {
        this.page = page;
    }

    @Override
    public void onInventoryLoaded(Inventory inventory) {
        if (inventory != null) {
            // update the UI
            if (inventory.hasPurchase("com.ixrevel.antitheftalarmprotection.gopro")) {
                Toast.makeText(page, page.getString(R.string.purchase_restored), Toast
                        .LENGTH_LONG).show();
                page.disableAds();
            }
        }
    }
}
