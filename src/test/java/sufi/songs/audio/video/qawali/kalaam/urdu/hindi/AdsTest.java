/*
 * Runs the app under Robolectric and checks its ads. It covers the start popup that lists packages
 * and opens the store, banners on the home and downloads screens, and interstitials counted over
 * openings of the songs screen. It also checks the fallback between ad networks when unit ids are
 * empty, and the scraper's handling of missing markers. The tests change static fields of
 * PopUpTask, AdmobAds and ConstantValues, which are shared with the other tests, so the fallback
 * test restores them in finally.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.AdmobAds;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.Helping2;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.PopUpTask;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.ActivityArtest;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.ActivitySongs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.DownloadActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.MainActivity;

/** Ads: banners, interstitials and the start popup, through the ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    static final String[] PACKAGES = {"com.example.qawali.radio", "com.example.sufi.lyrics",
            "com.example.kalaam.reader"};

    /** The full-screen "Ad" interstitials shown so far in this test. */
    static long interstitials() {
        // An interstitial is counted as any dialog shown in this test whose only text is "Ad".
        return ShadowDialog.getShownDialogs().stream().filter(d -> Runs.texts(
                d.getWindow().getDecorView()).equals(Collections.singletonList("Ad"))).count();
    }

    static View lastAd(ViewGroup banner) {
        // Waits until the banner's only text is "Ad", then returns its newest child: the ad view
        // whose class the fallback test checks.
        Runs.waitUntil(() -> Runs.texts(banner).equals(Collections.singletonList("Ad")));
        return banner.getChildAt(banner.getChildCount() - 1);
    }

    @Test
    public void startPopupListsMissingPackagesOnlyWhenSomeAreMissing() {
        MainActivity home = Runs.launchHome();
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // With none of the three packages installed, the popup lists all three in order, followed
        // by the Install button.
        assertEquals(Arrays.asList(PACKAGES[0], PACKAGES[1], PACKAGES[2], "Install"),
                Runs.texts(popup.getWindow().getDecorView()));
        // Install opens the store page of the first listed package.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Runs.waitUntil(() -> true);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + PACKAGES[0], store.getDataString());

        for (String name : PACKAGES) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        Runs.launchHome();
        // Once all three packages are installed, launching again shows no new dialog, so the
        // latest dialog is still the first popup.
        assertEquals(popup, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bannerShowsOnHomeAndOnAScreen() {
        MainActivity home = Runs.launchHome();
        lastAd(home.findViewById(R.id.banner));
        home.findViewById(R.id.btn_downloads).performClick();
        DownloadActivity downloads = Runs.follow(home, DownloadActivity.class);
        lastAd(downloads.findViewById(R.id.banner));
    }

    @Test
    public void interstitialShowsOnEveryFourthSongsOpening() {
        AdmobAds.Intadd = "";
        // Resetting Intadd and the count makes the next opening of the songs screen the first one
        // counted.
        ConstantValues.Count = 0;
        MainActivity home = Runs.launchHome();
        home.findViewById(R.id.btn_sufi_music).performClick();
        ActivityArtest artists = Runs.follow(home, ActivityArtest.class);
        ListView list = artists.findViewById(R.id.listivew);
        // The click waits until the list has rows and Intadd has been set.
        Runs.waitUntil(() -> list.getChildCount() > 0 && !AdmobAds.Intadd.isEmpty());
        list.getChildAt(0).performClick();
        // The intent is peeked, not consumed, so follow can still start it and the later openings
        // can reuse it.
        Intent songs = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Runs.follow(artists, ActivitySongs.class);
        assertEquals(1, interstitials());

        for (int opening = 2; opening <= 5; opening++) {
            Runs.waitUntil(() -> true);
            Robolectric.buildActivity(ActivitySongs.class, songs).setup();
            // The count stays at 1 for openings 2 to 4 and reaches 2 on opening 5, so
            // interstitials show on opening 1 and again four openings later.
            assertEquals(opening == 5 ? 2 : 1, interstitials());
        }
    }

    @Test
    public void failedNetworksFallBackToFacebookThenStartApp() {
        Runs.server();
        String[] ratio = PopUpTask.Banner_Ratio;
        String[] interstitialRatio = PopUpTask.Interestitial_Ratio;
        String[] ids = {PopUpTask.Admob_banner, PopUpTask.Facebook_banner,
                PopUpTask.Admob_interstitial, PopUpTask.Facebook_intesterial};
        // The old ratios and ids are saved above so that finally can restore them whatever the
        // assertions do.
        try {
            PopUpTask.Banner_Ratio = new String[]{"1", "0", "0", "0"};
            PopUpTask.Interestitial_Ratio = new String[]{"1", "0", "0", "0"};
            PopUpTask.Admob_banner = "unit-a,unit-b";
            AdmobAds.ad_n = 2;
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(lastAd(home.findViewById(R.id.banner)) instanceof com.google.android.gms.ads.AdView);
            // With two comma-separated banner units and ad_n at 2, the banner is an AdMob AdView
            // and ad_n drops to 1.
            assertEquals(1, AdmobAds.ad_n);

            PopUpTask.Admob_banner = "";
            PopUpTask.Admob_interstitial = "";
            PopUpTask.Facebook_banner = "fb-banner";
            PopUpTask.Facebook_intesterial = "fb-interstitial";
            AdmobAds.Intadd = "";
            // With both AdMob ids empty, the banner comes from Facebook and Intadd records
            // "facebook".
            home = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(lastAd(home.findViewById(R.id.banner)) instanceof com.facebook.ads.AdView);
            assertEquals("facebook", AdmobAds.Intadd);

            PopUpTask.Facebook_banner = "";
            PopUpTask.Facebook_intesterial = "";
            AdmobAds.Intadd = "";
            // With the Facebook ids also empty, StartApp provides the banner, and Show then
            // displays exactly one interstitial.
            home = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(lastAd(home.findViewById(R.id.banner))
                    instanceof com.startapp.android.publish.ads.banner.Banner);
            assertEquals("startAppAd", AdmobAds.Intadd);
            MainActivity.admobAds.Show();
            assertEquals(1, interstitials());
        } finally {
            PopUpTask.Banner_Ratio = ratio;
            PopUpTask.Interestitial_Ratio = interstitialRatio;
            PopUpTask.Admob_banner = ids[0];
            PopUpTask.Facebook_banner = ids[1];
            PopUpTask.Admob_interstitial = ids[2];
            PopUpTask.Facebook_intesterial = ids[3];
        }
    }

    @Test
    public void scrapedReplyIsKeptWholeWhenAMarkerIsMissing() {
        String url = Runs.server().url("/country");
        Helping2 scraper = new Helping2(RuntimeEnvironment.getApplication());
        // The first call passes no markers; the next two each pass a marker that is absent from
        // the reply, the second one after "{".
        scraper.getCurl2(url, "", "", "", "");
        scraper.getCurl2(url, "nowhere", "", "", "");
        scraper.getCurl2(url, "{", "nowhere", "", "");
        // Each call adds to Helping2.result, and all three entries must equal the first, so a
        // missing marker leaves the reply whole.
        assertEquals(Collections.nCopies(3, Helping2.result.get(0)), Helping2.result);
    }
}
