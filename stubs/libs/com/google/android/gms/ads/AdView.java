package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adplaceholder.AdPlaceholder;

/**
 * Stand-in for the Google Mobile Ads SDK (AdMob, not rebuilt): a banner that loads on the main
 * looper after loadAd. With an empty ad unit id it fails (onAdFailedToLoad), else it shows the grey
 * "Ad" placeholder of AdPlaceholder and calls onAdLoaded.
 */
public class AdView extends FrameLayout {

    private AdSize adSize = AdSize.SMART_BANNER;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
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
                removeAllViews();
                AdPlaceholder.addBanner(AdView.this, adSize.getHeightDp());
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
