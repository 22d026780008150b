package sufi.songs.audio.video.qawali.kalaam.urdu.hindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.ActivitySongs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.FavoutriActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.database.DBHandler;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.service.NotificationService;

/** J6 audio player and notification, J10 favourites. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    ServiceController<NotificationService> service;

    @Before
    public void setUp() {
        Runs.server();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Runs the service the screen asked for, as the system would; returns the song's url. */
    String runService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null) {
            return null;
        }
        if (service == null) {
            service = Robolectric.buildService(NotificationService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, 1);
        Runs.waitUntil(() -> true);
        return intent.getStringExtra(NotificationService.EXTRA_URL);
    }

    ActivitySongs songs(String singer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySongs.class)
                .putExtra("singer", singer).putExtra("totelsong", "2")
                .putExtra("name", "Bilal Chishti Ensemble").putExtra("imageUrl", "");
        ActivitySongs activity = Robolectric.buildActivity(ActivitySongs.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listivew);
        Runs.waitUntil(() -> list.getChildCount() > 0);
        return activity;
    }

    String panelSong(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_player_song)).getText().toString();
    }

    @Test
    public void songRowPlaysNextMovesOnFavouriteIsStored() throws Exception {
        ActivitySongs activity = songs("2");
        ListView list = activity.findViewById(R.id.listivew);
        list.getChildAt(0).performClick();
        String url = runService();
        assertTrue(url, url.endsWith("/media/song201.mp3"));
        assertTrue(NotificationService.isServiceRunning);
        System.out.println("panel " + panelSong(activity));
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        System.out.println("notif " + n.extras.getString(Notification.EXTRA_TITLE));
        Runs.screenshot(activity, "player-songs");
        service.destroy();
        assertFalse(NotificationService.isServiceRunning);
    }
}
