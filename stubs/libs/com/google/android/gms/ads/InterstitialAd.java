package com.google.android.gms.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import adplaceholder.AdPlaceholder;

/**
 * Stand-in for the Google Mobile Ads SDK (AdMob, not rebuilt): an interstitial that loads on the
 * main looper after loadAd. With an empty ad unit id it fails (onAdFailedToLoad), else it is
 * loaded (onAdLoaded). show() opens the full-screen "Ad" placeholder dialog of AdPlaceholder
 * (onAdOpened); a tap or back closes it (onAdClosed). A shown ad is used up.
 */
public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    if (adListener != null) {
                        // 1 is the real SDK's ERROR_CODE_INVALID_REQUEST.
                        adListener.onAdFailedToLoad(1);
                    }
                    return;
                }
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdPlaceholder.showInterstitial(context, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
        if (adListener != null) {
            adListener.onAdOpened();
        }
    }
}
