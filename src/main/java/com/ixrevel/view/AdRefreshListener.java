package com.ixrevel.view;

import com.google.android.gms.ads.AdListener;

final class AdRefreshListener extends AdListener {

    final HomePage page;

    AdRefreshListener(HomePage page) {
        this.page = page;
    }

    @Override
    public void c() {
        super.c();
        if (page.interstitialAd != null) {
            page.interstitialAd.a(page.adRequest);
        }
    }
}
