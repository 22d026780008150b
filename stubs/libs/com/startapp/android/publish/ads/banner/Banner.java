package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import adplaceholder.AdPlaceholder;

/**
 * Stand-in for the StartApp SDK (not rebuilt): a banner that always fills, showing the grey "Ad"
 * placeholder of AdPlaceholder (50 dp high) as soon as it is made.
 */
public class Banner extends RelativeLayout {

    public Banner(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        AdPlaceholder.addBanner(this, 50);
    }
}
