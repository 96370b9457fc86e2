package com.ixrevel.view;

import com.google.android.gms.ads.AdListener;

/**
 * Loads the next interstitial once the shown one is closed.
 */
final class FmpAdLoadedListener extends AdListener {
    final FMPActivity activity;
    FmpAdLoadedListener(FMPActivity act) {
        activity = act;
    }
    public final void onAdClosed() {
        super.onAdClosed();
        activity.interstitialAd.loadAd(activity.adRequest);
    }
}
