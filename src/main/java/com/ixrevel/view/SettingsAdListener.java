/*
 * Ad callback for the Settings screen that shows the banner and its border layout when an ad
 * loads, and removes both when loading fails.
 */
package com.ixrevel.view;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.ixrevel.antitheftalarmprotection.R;

final class SettingsAdListener extends AdListener {
    final Settings settings;
    SettingsAdListener(Settings act) {
        settings = act;
    }
    public final void onAdLoaded() {
        super.onAdLoaded();
        settings.adView.setVisibility(View.VISIBLE);
        settings.findViewById(R.id.adLayoutBorder).setVisibility(View.VISIBLE);
    }
    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // GONE rather than INVISIBLE frees the space, so no empty frame remains where the banner
        // would sit.
        settings.adView.setVisibility(View.GONE);
        settings.findViewById(R.id.adLayoutBorder).setVisibility(View.GONE);
    }
}
