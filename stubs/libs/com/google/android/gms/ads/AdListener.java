package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (AdMob, not rebuilt): the ad callbacks, empty by default.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
