package com.ixrevel.view;

import android.content.DialogInterface;

/**
 * When the loading dialog closes, the interstitial shows if it has loaded.
 */
final class FmpDismissListener implements DialogInterface.OnDismissListener {
    final FMPActivity activity;
    FmpDismissListener(FMPActivity act) {
        activity = act;
    }
    public final void onDismiss(DialogInterface dialog) {
        if (activity.interstitialAd != null && activity.interstitialAd.isLoaded())
            activity.interstitialAd.show();
    }
}
