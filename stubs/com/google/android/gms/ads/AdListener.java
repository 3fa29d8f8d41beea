// Stand-in for the Mobile Ads SDK's AdListener: the callbacks of an AdView or InterstitialAd.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
