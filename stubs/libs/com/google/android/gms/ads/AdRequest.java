package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (AdMob, not rebuilt): an ad request. It carries nothing,
 * as the placeholder ads need nothing from it.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
