/*
 * Shows banner and interstitial ads with a fallback chain across three networks. The banner
 * constructor picks a network by a weighted draw from PopUpTask.Banner_Ratio. From there a failure
 * hands off from the AdMob banner to the Facebook banner to the StartApp banner, and each replaces
 * the view in mBannerView. The interstitial constructor preloads through an AdMob, Facebook,
 * StartApp chain, where a StartApp failure starts over at AdMob. Whichever network loads first
 * records its name in the static Intadd, and Show displays that ad and starts the next preload.
 * The interstitial objects, Intadd and both rotation counters are static, so all instances share
 * them.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class AdmobAds {

    Context mcontext;
    /**
     * A new AdView is created on every ShowBanner call; this field holds only the latest one.
     */
    AdView adView;
    /**
     * Container for the banner. Every banner path removes its children before adding its own view,
     * so it holds one ad view at a time.
     */
    RelativeLayout mBannerView;
    String mUrl;
    boolean flag = false;
    Activity act;

    /**
     * Banner constructor. A network is chosen and its banner requested at once.
     */
    public AdmobAds(Activity context, RelativeLayout banner) {
        mcontext = context;
        act = context;
        mBannerView = banner;
        RandomizeBanner();
    }

    /**
     * Builds an AdMob banner of the given size, picks its unit id, starts the load and puts the
     * view into the container. The container becomes visible only when the load succeeds.
     */
    private void ShowBanner(AdSize size) {
        adView = new AdView(mcontext);
        adView.setAdSize(size);
        String id = PopUpTask.Admob_banner;
        // Admob_banner may list several comma-separated unit ids. The loop runs at most once: it
        // takes ads[ad_n] and advances ad_n 0 → 1 → 2 → 0 across calls. If ad_n is not below the
        // number of ids, it starts again from the first id.
        if (id.contains(",")) {
            String[] ads = id.split(",");
            if (ad_n >= ads.length) ad_n = 0;
            for (int i = ad_n; i < ads.length; i++) {
                if (ad_n == 0) {
                    adView.setAdUnitId(ads[i]);
                    ad_n = 1;
                    break;
                } else if (ad_n == 1) {
                    adView.setAdUnitId(ads[i]);
                    ad_n = 2;
                    break;
                } else if (ad_n == 2) {
                    adView.setAdUnitId(ads[i]);
                    ad_n = 0;
                    break;
                }
            }

        } else {

            adView.setAdUnitId(id);
        }

        AdRequest adRequestBuilder = new AdRequest.Builder().build();

        adView.loadAd(adRequestBuilder);


        com.google.android.gms.ads.AdListener adl = new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdLoaded() {
                mBannerView.setVisibility(View.VISIBLE);
                mBannerView.setGravity(Gravity.CENTER_HORIZONTAL);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failed AdMob banner falls back to Facebook, which in turn falls back to
                // StartApp.
                ShowFacebookAds();
                super.onAdFailedToLoad(i);
            }

        };


        adView.setAdListener(adl);
        mBannerView.removeAllViews();
        mBannerView.addView(adView);

    }

    private com.facebook.ads.AdView adViewF;

    /**
     * Shows a 50dp-tall Facebook banner using PopUpTask.Facebook_banner.
     */
    private void ShowFacebookAds() {


        adViewF = new com.facebook.ads.AdView(mcontext,
                PopUpTask.Facebook_banner

                , com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        // Replaces any view already in mBannerView, such as a banner that failed to load.
        mBannerView.removeAllViews();
        mBannerView.addView(adViewF);
        adViewF.setAdListener(new com.facebook.ads.AdListener() {

            @Override
            public void onError(Ad ad, AdError arg1) {
                // StartApp is the last network in the banner chain. Nothing falls back from it, so
                // a StartApp failure leaves that banner as it is.
                ShowStartAppAds();

            }

            @Override
            public void onAdLoaded(Ad arg0) {

                mBannerView.setVisibility(View.VISIBLE);
                mBannerView.setGravity(Gravity.CENTER_HORIZONTAL);
                adViewF.setGravity(Gravity.CENTER_HORIZONTAL);

            }

            @Override
            public void onAdClicked(Ad arg0) {

            }

            @Override
            public void onLoggingImpression(Ad arg0) {


            }
        });
        adViewF.loadAd();


    }


    /**
     * The StartApp SDK is initialised before the Banner is created. If initialising with the
     * PopUpTask ids throws, it is retried with the literal placeholder ids so a banner is still
     * created. Both paths turn off splash and automatic interstitials.
     */
    private void ShowStartAppAds() {

        try {
            StartAppSDK.init(act,
                    PopUpTask.Dev_id,
                    PopUpTask.App_id, false);
            StartAppAd.disableSplash();
            StartAppAd.disableAutoInterstitial();
        } catch (Exception e) {
            StartAppSDK.init(act,
                    "YOUR_STARTAPP_DEVELOPER_ID",
                    "YOUR_STARTAPP_APP_ID", false);
            StartAppAd.disableSplash();
            StartAppAd.disableAutoInterstitial();
        }

        Banner startAppBanner = new Banner(mcontext);
        mBannerView.setVisibility(View.VISIBLE);
        // Expects the container to already have layout params; the height is set to wrap so the
        // container takes the StartApp banner's size.
        mBannerView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mBannerView.setGravity(Gravity.CENTER);
        mBannerView.removeAllViews();
        mBannerView.addView(startAppBanner);


    }

    /**
     * Static, so Show on any instance can display an ad that another instance loaded.
     */
    public static com.facebook.ads.InterstitialAd interstitialAdF;

    public static InterstitialAd interstitialAd;
    public static StartAppAd startAppAd;

    /**
     * Interstitial constructor. There is no banner container, and preloading starts at once.
     */
    public AdmobAds(Activity context) {
        mcontext = context;
        act = context;
        flag = true;
        RandomizeInterestitial();

    }

    /**
     * Index of the next AdMob banner id in the comma-separated list. Static, so the rotation
     * carries on across instances.
     */
    public static int ad_n = 0;
    /**
     * Index of the next AdMob interstitial id, cycling 0, 1, 2, 0.
     */
    public static int ad_in = 0;

    /**
     * Name of the network whose interstitial is ready ("admob", "facebook" or "startAppAd"), or an
     * empty string when none is. Show reads it and clears it.
     */
    public static String Intadd = "";

    /**
     * When the id contains a comma, at least three ids are expected and only the first three are
     * used. For example, "a,b,c" gives a, b, c, a on successive calls. A failed load moves on to
     * Facebook.
     */
    public void AdmobAdsInterstitialAd() {

        interstitialAd = new InterstitialAd(mcontext);

        String id = PopUpTask.Admob_interstitial;
        if (id.contains(",")) {
            String[] ads = id.split(",");
            String af1 = ads[0];
            String af2 = ads[1];
            String af3 = ads[2];
            if (ad_in == 0) {
                ad_in = 1;
                interstitialAd.setAdUnitId(af1);

            } else if (ad_in == 1) {
                ad_in = 2;
                interstitialAd.setAdUnitId(af2);

            } else if (ad_in == 2) {
                ad_in = 0;
                interstitialAd.setAdUnitId(af3);

            }
        } else {

            interstitialAd.setAdUnitId(id);
        }
        AdRequest adRequestBuilder =
                new AdRequest.Builder().addTestDevice("").build();


        interstitialAd.loadAd(adRequestBuilder);


        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Intadd is set only once the ad reports loaded, which is what Show relies on
                // before calling show.
                if (interstitialAd.isLoaded()) {
                    Intadd = "admob";
                }


            }


            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadFbInterstitialAds();
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                super.onAdClosed();

            }

        });

    }

    /**
     * Replaces the static Facebook interstitial with a new one. On success it marks Facebook as
     * ready, and on error it falls through to StartApp.
     */
    private void loadFbInterstitialAds() {

        interstitialAdF = new com.facebook.ads.InterstitialAd(mcontext, PopUpTask.Facebook_intesterial);

        interstitialAdF.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                loadStartAppInterstitialAds();
            }

            @Override
            public void onAdLoaded(Ad ad) {

                Intadd = "facebook";
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAdF.loadAd();

    }

    private void loadAdColonyInterstitialAds() {






    }

    /**
     * Initialises StartApp the same way as the banner path, then loads a StartApp interstitial
     * into the static startAppAd.
     */
    private void loadStartAppInterstitialAds() {

        try {
            StartAppSDK.init(act,
                    PopUpTask.Dev_id,
                    PopUpTask.App_id, false);
            StartAppAd.disableSplash();
            StartAppAd.disableAutoInterstitial();
        } catch (Exception e) {
            StartAppSDK.init(act,
                    "YOUR_STARTAPP_DEVELOPER_ID",
                    "YOUR_STARTAPP_APP_ID", false);
            StartAppAd.disableSplash();
            StartAppAd.disableAutoInterstitial();
        }
        startAppAd = new StartAppAd(mcontext);
        // AUTOMATIC lets StartApp choose the format. A failed load restarts the chain at AdMob, so
        // preloading cycles through the three networks until one succeeds.
        startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                // called when an ad has been received

                Intadd = "startAppAd";
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                // called when an ad fails to load
                AdmobAdsInterstitialAd();
            }
        });


    }

    /**
     * Shows whichever loaded interstitial Intadd names, then clears Intadd and preloads the next.
     */
    public void Show() {
        // When no interstitial is ready, nothing is shown and no new preload starts here.
        if (!Intadd.equalsIgnoreCase("")) {
            try {
                if (Intadd.equalsIgnoreCase("admob") && interstitialAd != null) {
                    interstitialAd.show();
                    Log.d("Admob", "Show: admob");

                } else if (Intadd.equalsIgnoreCase("facebook") && interstitialAdF != null) {
                    interstitialAdF.show();
                    Log.d("Admob", "Show: facebook");
                } else if (Intadd.equalsIgnoreCase("startAppAd") && startAppAd != null) {
                    startAppAd.showAd();
                    Log.d("Admob", "Show: startup");
                }
                // Cleared even when the named ad object was null, so the same name is not acted on
                // twice. The new preload sets it again once an ad loads.
                Intadd = "";
                RandomizeInterestitial();
            } catch (NullPointerException e) {

            }
        }
    }

    /**
     * Weights come from Banner_Ratio entries 0, 2 and 3; entry 1 is not read here. A null or empty
     * array, or a non-numeric entry, leaves ans empty, and then no banner is requested. An array
     * with fewer than four entries throws out of the method, since only NumberFormatException is
     * caught.
     */
    public void RandomizeBanner() {
        RandomCollection<String> rc = new RandomCollection<String>();
        String ans = "";
        try {
            if (PopUpTask.Banner_Ratio != null && PopUpTask.Banner_Ratio.length != 0) {
                rc.add(Integer.parseInt(PopUpTask.Banner_Ratio[0]), "Admob");
                rc.add(Integer.parseInt(PopUpTask.Banner_Ratio[2]), "Facebook");
                rc.add(Integer.parseInt(PopUpTask.Banner_Ratio[3]), "StartApp");

                ans = rc.next();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (ans.equals("Admob")) {
            ShowBanner(AdSize.SMART_BANNER);
        } else if (ans.equals("Facebook")) {
            ShowFacebookAds();
        } else if (ans.equals("StartApp")) {
            ShowStartAppAds();
        }
    }

    /**
     * All four outcomes call AdmobAdsInterstitialAd, so the draw only decides whether a preload
     * starts at all. An empty result, from a null or empty Interestitial_Ratio or a non-numeric
     * entry, starts none.
     */
    public void RandomizeInterestitial() {
        RandomCollection<String> rc = new RandomCollection<String>();
        String ans = "";
        try {
            if (PopUpTask.Interestitial_Ratio != null && PopUpTask.Interestitial_Ratio.length != 0) {
                rc.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[0]), "Admob");
                rc.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[1]), "Adcolony");
                rc.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[2]), "Facebook");
                rc.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[3]), "StartApp");

                ans = rc.next();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (ans.equals("Admob")) {
            AdmobAdsInterstitialAd();
        } else if (ans.equals("Adcolony")) {
            AdmobAdsInterstitialAd();
        } else if (ans.equals("Facebook")) {
            AdmobAdsInterstitialAd();
        } else if (ans.equals("StartApp")) {
            AdmobAdsInterstitialAd();
        }

    }
}
