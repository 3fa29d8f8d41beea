// Stand-in for the Mobile Ads SDK's AdRequest: the (empty) request an AdView or InterstitialAd
// loads; made by AdRequest.Builder.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
