/*
 * Shows the home page banner once it loads and starts loading the interstitial with the page's
 * shared ad request. A failed banner load hides the banner.
 */
package com.ixrevel.view;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class AdLoadListener extends AdListener {

    final HomePage page;

    AdLoadListener(HomePage page) {
        this.page = page;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        page.adView.setVisibility(View.VISIBLE);
        page.interstitialAd.loadAd(page.adRequest);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        page.adView.setVisibility(View.GONE);
    }
}
