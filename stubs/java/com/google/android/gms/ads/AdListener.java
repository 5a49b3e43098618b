// Plain stand-in for the ads SDK's listener (com.google.android.gms.ads.AdListener); the ad service
// cannot be had here. Subclasses override what they need.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
