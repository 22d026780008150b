package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import adplaceholder.AdPlaceholder;

/**
 * Stand-in for the StartApp SDK (not rebuilt): an interstitial that always fills. loadAd calls
 * onReceiveAd on the main looper; showAd opens the full-screen "Ad" placeholder dialog of
 * AdPlaceholder, which a tap or back closes. The splash and auto-interstitial switches have
 * nothing to turn off.
 */
public class StartAppAd extends Ad {

    public enum AdMode {
        AUTOMATIC
    }

    private final Context context;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }

    public void loadAd(AdMode adMode, final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReceiveAd(StartAppAd.this);
                }
            }
        });
    }

    public void showAd() {
        AdPlaceholder.showInterstitial(context, null);
    }
}
