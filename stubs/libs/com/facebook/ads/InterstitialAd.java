package com.facebook.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import adplaceholder.AdPlaceholder;

/**
 * Stand-in for the Facebook Audience Network SDK (not rebuilt): an interstitial that loads on the
 * main looper after loadAd. With an empty placement id it fails (onError, "No fill"), else it is
 * loaded (onAdLoaded). show() opens the full-screen "Ad" placeholder dialog of AdPlaceholder
 * (onInterstitialDisplayed); a tap or back closes it (onInterstitialDismissed). A shown ad is used
 * up.
 */
public class InterstitialAd implements Ad {

    private final Context context;
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    if (adListener != null) {
                        adListener.onError(InterstitialAd.this, new AdError("No fill"));
                    }
                    return;
                }
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        AdPlaceholder.showInterstitial(context, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (adListener != null) {
                    adListener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        if (adListener != null) {
            adListener.onInterstitialDisplayed(InterstitialAd.this);
        }
        return true;
    }
}
