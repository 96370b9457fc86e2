/*
 * Inventory callback for Settings: when the pro item is owned it shows a purchase-restored toast
 * and unlocks pro, otherwise it switches to the free version. A null inventory changes nothing.
 */
package com.ixrevel.view;

import android.widget.Toast;

import com.ixrevel.antitheftalarmprotection.R;
import com.ixrevel.billing.Inventory;
import com.ixrevel.billing.InventoryListener;

final class SettingsPurchaseListener implements InventoryListener {
    final Settings settings;
    SettingsPurchaseListener(Settings act) {
        settings = act;
    }
    public final void onInventoryLoaded(Inventory inventory) {
        if (inventory != null) {
            // The check uses the fixed product id of the pro upgrade, the same one
            // SettingsPurchaseUpdateListener tests.
            if (inventory.hasPurchase("com.ixrevel.antitheftalarmprotection.gopro")) {
                Toast.makeText(settings, settings.getString(R.string.purchase_restored), Toast.LENGTH_LONG).show();
                settings.onProUnlocked();
            }
            else
                settings.setFreeVersion();
        }
    }
}
