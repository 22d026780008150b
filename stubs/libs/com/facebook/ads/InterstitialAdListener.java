package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not rebuilt): the interstitial callbacks.
 */
public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
