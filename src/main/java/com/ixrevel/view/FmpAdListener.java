package com.ixrevel.view;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.ixrevel.antitheftalarmprotection.R;

/**
 * Shows the banner and its border once an ad loads and then loads the interstitial; hides both
 * when loading fails.
 */
final class FmpAdListener extends AdListener {
    final FMPActivity activity;
    FmpAdListener(FMPActivity act) {
        activity = act;
    }
    public final void onAdLoaded() {
        super.onAdLoaded();
        activity.adView.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.adLayoutBorder).setVisibility(View.VISIBLE);
        activity.interstitialAd.loadAd(activity.adRequest);
    }
    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        activity.adView.setVisibility(View.GONE);
        activity.findViewById(R.id.adLayoutBorder).setVisibility(View.GONE);
    }
}
