/*
 * Once an interstitial ad is closed, starts loading the next one with the page's shared request so
 * it is ready for the next show.
 */
package com.ixrevel.view;

import com.google.android.gms.ads.AdListener;

final class AdRefreshListener extends AdListener {

    final HomePage page;

    AdRefreshListener(HomePage page) {
        this.page = page;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (page.interstitialAd != null) {
            page.interstitialAd.loadAd(page.adRequest);
        }
    }
}
