package com.beldezo.kids.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.beldezo.kids.R;

public class InterstitialAdUtil extends AdListener {
    public int goTo;
    private InterstitialAd mInterstitialAd;
    private AdRequest adRequest;
    private int reloadFailedAds = 0;
    private Context mContext;
    private int DELAY_IN_SEC_ADS = 2000;
    private FullScreenAdListener listener;

    public InterstitialAdUtil(Context context) {
        this.mContext = context;
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_id));
        mInterstitialAd.setAdListener(this);
    }

    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d(InterstitialAdUtil.class.getSimpleName(), "Full Screen Ad yet to load");
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (listener != null)
            listener.onAdvClosed(goTo);
        goTo = -1;
        requestNewAd();
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        if (listener != null)
            listener.onAdFailedToLoad(goTo);
        goTo = -1;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if (goTo != -1) {
            showInterstitial();
        }
    }

    public void requestAd() {
        requestAd(0);
    }

    public void requestAd(int goTo) {
        this.goTo = goTo;
        boolean isPro = AppPreferences.getBooleanValue(mContext, "IS_PRO_USER");
        boolean isGold = AppPreferences.getBooleanValue(mContext, "IS_GOLD_USER");
        if (isPro || isGold) {
            onAdClosed();
        } else {
            if (mInterstitialAd.isLoaded()) {
                showInterstitial();
            } else {
                requestNewAd();
            }
        }
    }

    public void requestNewAd() {
        adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    public void setGoTo(int goTo) {
        this.goTo = goTo;
    }

    public void setListener(FullScreenAdListener listener) {
        this.listener = listener;
    }

    public void showProfitAds() {
        showProfitAds(DELAY_IN_SEC_ADS);
    }

    public void showProfitAds(int delay) {
        onAdClosed();
    }

    public interface FullScreenAdListener {
        void onAdvClosed(int goto_next);

        void onAdFailedToLoad(int goto_next);
    }
}
