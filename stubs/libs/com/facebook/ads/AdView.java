package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import adplaceholder.AdPlaceholder;

/**
 * Stand-in for the Facebook Audience Network SDK (not rebuilt): a banner that loads on the main
 * looper after loadAd. With an empty placement id it fails (onError, "No fill"), else it shows the
 * grey "Ad" placeholder of AdPlaceholder and calls onAdLoaded.
 */
public class AdView extends RelativeLayout implements Ad {

    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    if (adListener != null) {
                        adListener.onError(AdView.this, new AdError("No fill"));
                    }
                    return;
                }
                removeAllViews();
                AdPlaceholder.addBanner(AdView.this, adSize.getHeightDp());
                if (adListener != null) {
                    adListener.onAdLoaded(AdView.this);
                }
            }
        });
    }
}
