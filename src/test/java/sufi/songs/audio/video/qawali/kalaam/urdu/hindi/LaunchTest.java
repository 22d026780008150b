/*
 * Tests the Splash launch flow and the home screen's buttons, feedback mail and exit prompt.
 * Runs.splash is given true in the tests where launch proceeds to MainActivity and false in those
 * that deny permission. Launch fetches the country code and the config from the stub server and
 * passes the config reply to MainActivity as the "Result" extra. A failed fetch still opens home,
 * with an empty "Result" and a toast.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.GetCountryCode;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.ActivityArtest;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.DownloadActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.FavoutriActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.MainActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.SearchActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.Splash;

/** Launch and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchFetchesCountryAndConfigThenOpensHome() {
        // Clears the recorded requests so the check for /config below sees only this launch's
        // requests.
        Runs.server().requests.clear();
        Splash splash = Runs.splash(true);
        // The splash starts MainActivity after its fetches finish, so the test waits for the
        // started intent.
        Runs.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent home = shadowOf(splash).getNextStartedActivity();

        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getStringExtra("Result").contains("feedback@example.com"));
        assertTrue(splash.isFinishing());
        // The country code comes from the stub server's reply, and it is read from a static field
        // after launch.
        assertEquals("PK", GetCountryCode.CountryCode);
        assertTrue(Runs.server().requests.toString().contains("/config"));
    }

    @Test
    public void serverDownStillOpensHomeWithToast() throws Exception {
        Runs.server();
        // The two URLs are read from system properties; the current values are saved so the
        // finally block can restore them.
        String country = System.getProperty("CountryCodeurl");
        String config = System.getProperty("popupurl");
        int closed;
        // Binding to port 0 picks a free port, and closing the socket at once leaves no listener
        // there, so both fetches fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        try {
            System.setProperty("CountryCodeurl", "http://127.0.0.1:" + closed + "/country");
            System.setProperty("popupurl", "http://127.0.0.1:" + closed + "/config");
            Splash splash = Runs.splash(true);
            Runs.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

            assertEquals("Couldn't connect to server...", ShadowToast.getTextOfLatestToast());
            // When the fetches fail, home still opens, with an empty "Result" rather than a
            // missing one.
            assertEquals("", shadowOf(splash).getNextStartedActivity().getStringExtra("Result"));
        } finally {
            System.setProperty("CountryCodeurl", country);
            System.setProperty("popupurl", config);
        }
    }

    @Test
    public void deniedPermissionOnlyToasts() {
        Splash splash = Runs.splash(false);
        Runs.waitUntil(() -> true);

        assertEquals("permission are not granted to upload image", ShadowToast.getTextOfLatestToast());
        // With permission denied, the splash only shows a toast and never starts home.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void readGrantedOpensHomeThoughWriteIsDenied() {
        Splash splash = Runs.splash(false);
        // Only the second of the two grant results is granted, and that is enough for home to
        // open.
        splash.onRequestPermissionsResult(101, Runs.STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        Runs.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        MainActivity home = Runs.launchHome();
        // Each inner array holds the single screen that the button at the same index in ids must
        // start.
        Class<?>[][] buttons = {{ActivityArtest.class}, {SearchActivity.class},
                {DownloadActivity.class}, {FavoutriActivity.class}};
        int[] ids = {R.id.btn_sufi_music, R.id.btn_Search, R.id.btn_downloads, R.id.btn_favorit};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertEquals(buttons[i][0].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void feedbackComposesMailToConfigEmail() {
        MainActivity home = Runs.launchHome();
        // Registers one mail activity for a mailto: SENDTO intent, so the package manager can
        // resolve the feedback click.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail.app";
        mail.activityInfo.name = "Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);

        home.findViewById(R.id.btn_feedback).performClick();

        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        // The recipient is the email from the config reply that launch passed to home.
        assertArrayEquals(new String[]{"feedback@example.com"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity home = Runs.launchHome();
        home.onBackPressed();
        // The exit prompt is a dialog whose text sits in the platform's standard message view.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Are you sure you want to exit?", message.getText().toString());
    }
}
