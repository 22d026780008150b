/*
 * Exercises push messaging under Robolectric against the stub server, which records each token
 * registration both as its sent fields in notifications and as token to status in tokens. The home
 * screen's bell sends a registration and flips topic subscriptions, the saved status preference
 * and its icon. Data messages go straight into MessagingService.onMessageReceived, and the
 * resulting notification under id 100 is inspected, including the intent its tap fires. Token
 * refreshes go through MyFirebaseInstanceIDService.onNewToken. FirebaseMessaging.topics is shared
 * static state that the tests read, and setUp clears it.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.PopUpTask;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.MainActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.Splash;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Utility;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.service.MessagingService;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.service.MyFirebaseInstanceIDService;

/** Push: the alert bell, a data message's notification, a new token. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    final Context app = RuntimeEnvironment.getApplication();
    StubServer server;

    @Before
    public void setUp() {
        server = Runs.server();
        // Cleared so subscriptions made in one test are not seen by the next.
        FirebaseMessaging.topics.clear();
    }

    @Test
    public void bellTogglesAlertsAgainstServer() {
        MainActivity home = Runs.launchHome();
        PopUpTask.Notification_Url = "";
        ImageButton bell = home.findViewById(R.id.btnNotification);

        // The first tap from the default status turns alerts on: status 1 is sent and recorded for
        // the token, the "sufi" topic is joined, and the preference, icon and toast follow.
        Map<String, String> on = tap(bell);
        assertEquals("1", on.get("status"));
        assertEquals("1", server.tokens.get(on.get("token")));
        assertTrue(FirebaseMessaging.topics.contains("sufi"));
        assertEquals(1, Utility.getIntFromPreferences("status", app));
        assertEquals(R.drawable.ic_notifications, shadowOf(bell.getDrawable()).getCreatedFromResId());
        assertEquals("Alerts on", ShadowToast.getTextOfLatestToast());

        // The second tap reverses each of these and sends the same token as the first.
        Map<String, String> off = tap(bell);
        assertEquals("0", off.get("status"));
        assertEquals(on.get("token"), off.get("token"));
        assertFalse(FirebaseMessaging.topics.contains("sufi"));
        assertEquals(0, Utility.getIntFromPreferences("status", app));
        assertEquals(R.drawable.ic_notifications_dim, shadowOf(bell.getDrawable()).getCreatedFromResId());
        assertEquals("Alerts off", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the bell: disabled until the reply; returns what the server got. */
    Map<String, String> tap(ImageButton bell) {
        // Counting beforehand lets the helper return exactly the registration this tap caused,
        // found at index before.
        int before = server.notifications.size();
        bell.performClick();
        // The bell is disabled at once on click, so a second tap cannot start another request; the
        // wait then runs the looper until the reply enables it again.
        assertFalse(bell.isEnabled());
        Runs.waitUntil(bell::isEnabled);
        assertEquals(before + 1, server.notifications.size());
        return server.notifications.get(before);
    }

    @Test
    public void bellFailsWithoutToggling() {
        MainActivity home = Runs.launchHome();
        ImageButton bell = home.findViewById(R.id.btnNotification);
        try {
            // The config's notification_url wins over the setting; this one answers 404.
            PopUpTask.Notification_Url = server.url("/missing?");
            // Even a 404 reply re-enables the bell; the logged path shows the request went to the
            // overriding url with c as its first parameter.
            bell.performClick();
            Runs.waitUntil(bell::isEnabled);
            assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/missing?c=")));

            // With no active network nothing is requested at all: the bell is enabled again, the
            // offline url never reaches the server and the connection toast shows.
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            PopUpTask.Notification_Url = server.url("/offline?");
            bell.performClick();
            Runs.waitUntil(bell::isEnabled);
            assertFalse(server.requests.stream().anyMatch(r -> r.startsWith("/offline?")));
            assertEquals("Internet connection error", ShadowToast.getTextOfLatestToast());
        } finally {
            // Reset in finally because the field is static and would otherwise carry the override
            // into later tests.
            PopUpTask.Notification_Url = "";
        }
        // Neither failure changed the saved status or the topics.
        assertEquals(0, Utility.getIntFromPreferences("status", app));
        assertFalse(FirebaseMessaging.topics.contains("sufi"));
    }

    @Test
    public void dataMessageShowsImageNotificationWithColours() {
        Map<String, String> data = message();
        // An image the stub serves selects the image layout; color and tcolor set its background
        // and title colour.
        data.put("image", server.url("/media/push.png"));
        data.put("color", "#112233");
        data.put("tcolor", "#FF0000");
        Notification n = receive(data);
        assertEquals(R.layout.custom_notification, n.contentView.getLayoutId());
        View view = n.contentView.apply(app, new FrameLayout(app));
        // A six-digit colour string parses with full alpha, so #112233 comes back as 0xFF112233.
        assertEquals(0xFF112233, ((ColorDrawable) view.findViewById(R.id.llMain).getBackground()).getColor());
        TextView title = view.findViewById(R.id.title);
        assertEquals("New kalaam", title.getText().toString());
        assertEquals(0xFFFF0000, title.getCurrentTextColor());
        // With neither url nor package in the message, a tap opens Splash.
        assertEquals(Splash.class.getName(), target(n).getComponent().getClassName());
    }

    @Test
    public void notificationOpensUrlPackageOrStorePage() {
        Map<String, String> data = message();
        // The stub does not serve this image, so the text-only layout is used.
        data.put("image", server.url("/missing.png"));
        data.put("url", "https://example.org/kalaam");
        Notification n = receive(data);
        assertEquals(R.layout.custom_text_notification, n.contentView.getLayoutId());
        // A url key makes the tap an ACTION_VIEW on that url.
        assertEquals(Intent.ACTION_VIEW, target(n).getAction());
        assertEquals("https://example.org/kalaam", target(n).getDataString());

        data = message();
        // A package that is not installed opens its store page through a market details uri.
        data.put("package", "com.example.other");
        assertEquals("market://details?id=com.example.other", target(receive(data)).getDataString());

        // Once the package is installed and resolves a launcher activity, the same message opens
        // that activity instead of the store page.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(info.packageName);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = info.packageName;
        ri.activityInfo.name = "com.example.other.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, ri);
        assertEquals("com.example.other.Home", target(receive(data)).getComponent().getClassName());
    }

    @Test
    public void badColourDropsMessage() {
        Map<String, String> data = message();
        data.put("dcolor", "not a colour");
        // An unparseable dcolor drops the message, so nothing is posted under id 100.
        assertNull(receive(data));
    }

    static Map<String, String> message() {
        // The smallest message, a title and a detail, which each test extends.
        Map<String, String> data = new HashMap<>();
        data.put("title", "New kalaam");
        data.put("detail", "Listen now");
        return data;
    }

    /** Hands the data message to the service as FCM would; returns the notification posted. */
    Notification receive(Map<String, String> data) {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Cancelling first means a null result proves this message posted nothing, rather than
        // reading a notification left by an earlier one.
        nm.cancelAll();
        // A new service is created for each message, and onMessageReceived runs directly on the
        // test thread.
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // The app's notification is read under id 100, the only id checked here.
        return shadowOf(nm).getNotification(100);
    }

    static Intent target(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void firstLaunchSendsTheDeviceTokenOnce() {
        // On a first launch exactly one registration is sent, carrying the instance token, the
        // upper-cased locale country as c, Splash.v as v and status 1.
        int before = server.notifications.size();
        Runs.launchHome();
        assertEquals(before + 1, server.notifications.size());
        Map<String, String> sent = server.notifications.get(before);
        String[] token = new String[1];
        // The token arrives through a listener that may complete later, so the array holder is
        // polled until it is set.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result -> token[0] = result.getToken());
        Runs.waitUntil(() -> token[0] != null);
        assertEquals(token[0], sent.get("token"));
        assertEquals(app.getResources().getConfiguration().locale.getCountry().toUpperCase(), sent.get("c"));
        assertEquals(String.valueOf(Splash.v), sent.get("v"));
        assertEquals("1", sent.get("status"));
        // Status 0 (the default) keeps only "sufi_all".
        assertEquals(Collections.singleton("sufi_all"), FirebaseMessaging.topics);

        // A second launch sends no further registration, so the token is sent once and then
        // remembered.
        Runs.launchHome();
        Runs.waitUntil(() -> true);
        assertEquals(before + 1, server.notifications.size());
    }

    @Test
    public void tokenCountryFromNetworkThenSavedThenLocale() {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setNetworkCountryIso("in");
        // Status 1 makes a new token subscribe to both "sufi" and "sufi_all".
        Utility.saveInPreferences("status", 1, app);
        assertEquals("IN", newToken("token-net").get("c"));
        assertEquals("in", Utility.getFromPreferences("country", app));
        assertTrue(FirebaseMessaging.topics.containsAll(Arrays.asList("sufi", "sufi_all")));

        // With the network country cleared, the saved "in" is used, still sent upper-cased.
        shadowOf(tm).setNetworkCountryIso("");
        assertEquals("IN", newToken("token-saved").get("c"));
        Utility.saveInPreferences("country", "", app);
        String locale = app.getResources().getConfiguration().locale.getCountry();
        // With neither source present, the locale's country is sent and the saved value stays
        // empty, so the locale fallback is not stored.
        assertEquals(locale.toUpperCase(), newToken("token-locale").get("c"));
        assertEquals("", Utility.getFromPreferences("country", app));
    }

    @Test
    public void offlineTokenOnWorkerThreadOnlyToasts() throws Exception {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        Throwable[] thrown = new Throwable[1];
        // Errors are caught into the array, because an exception on the worker thread would not
        // fail the test by itself.
        Thread worker = new Thread(() -> {
            try {
                service.onNewToken("token-offline");
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        worker.start();
        worker.join();
        // Runs the main looper so a toast posted there is shown before it is read.
        Runs.waitUntil(() -> true);
        assertNull(thrown[0]);
        assertEquals("Internet connection error", ShadowToast.getTextOfLatestToast());
    }

    /** Hands a refreshed token to the service as FCM would; returns what the server got. */
    Map<String, String> newToken(String token) {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onNewToken(token);
        // Waits until the server has recorded this token, then returns the first registration
        // carrying it; if none carries it, the test fails with the token as the message.
        Runs.waitUntil(() -> server.tokens.containsKey(token));
        for (Map<String, String> n : server.notifications) {
            if (n.get("token").equals(token)) {
                return n;
            }
        }
        throw new AssertionError(token);
    }
}
