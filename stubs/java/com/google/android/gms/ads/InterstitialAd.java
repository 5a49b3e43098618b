// Plain stand-in for the ads SDK's full-screen ad (com.google.android.gms.ads.InterstitialAd). No ad
// service can be had here, so an ad never loads: loadAd reports a failed load (no fill) to the listener
// on the main thread, isLoaded is false and show does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    /**
     * The ads SDK keeps this code on AdRequest; here it is on InterstitialAd.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    /**
     * The SDK throws when no ad unit ID was set; this one never checks it.
     */
    public void loadAd(AdRequest request) {
        final AdListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onAdFailedToLoad(ERROR_CODE_NO_FILL));
        }
    }
}
