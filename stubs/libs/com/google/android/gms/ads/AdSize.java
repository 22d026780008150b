package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (AdMob, not rebuilt): a banner size. The placeholder
 * banner is as high as the size says.
 */
public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(50);

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    int getHeightDp() {
        return heightDp;
    }
}
