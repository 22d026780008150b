package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not rebuilt): a banner size. The placeholder
 * banner is as high as the size says.
 */
public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    int getHeightDp() {
        return heightDp;
    }
}
