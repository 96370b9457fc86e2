/*
 * When a home page dialog is dismissed, prepares the interstitial ad and shows it straight away if
 * it has already loaded. If it hasn't loaded, nothing is shown for this dismiss.
 */
package com.ixrevel.view;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {

    final HomePage page;

    DialogDismissListener(HomePage page) {
        this.page = page;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (page.interstitialAd != null) {
            page.prepareInterstitial();
            if (page.interstitialAd.isLoaded()) {
                page.interstitialAd.show();
            }
        }
    }
}
