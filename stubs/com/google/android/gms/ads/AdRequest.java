// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here:
// an ad request that carries nothing; built with new AdRequest.Builder().build().
package com.google.android.gms.ads;

public final class AdRequest {

    AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
