/*
 * Drives the audio player end to end under Robolectric. A screen's row or player button asks for
 * NotificationService, and runService starts that service as the system would and reports the file
 * name it was asked to play. The assertions then read the service's shared MediaPlayer, the
 * screen's player panel and the posted notification. Songs and media come from the stub server in
 * Runs. ShadowMediaPlayer gives every source a one-second length, so a song's end is reached by
 * advancing the main looper's clock.
 */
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
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.PopUpTask;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.ActivitySongs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.FavoutriActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.MainActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.SearchActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.AudioSongs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Constants;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.database.DBHandler;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.fragments.SearchAudioSongListFragment;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.service.NotificationService;

/** The audio player with its notification, and favourites. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Created by the first runService call that finds a started-service intent and reused by later
     * ones, so one service instance handles next, previous and pause. tearDown destroys it; a test
     * that destroys it itself sets it back to null so tearDown does not destroy it twice.
     */
    ServiceController<NotificationService> service;

    @Before
    public void setUp() {
        // Starts the stub server if needed and initialises the Splash class, so the native library
        // it loads is present before any screen runs.
        Runs.server();
        PopUpTask.Domain_Url = "";
        // Every source reports 1000 ms with no preparation delay, so a started song completes
        // after one simulated second; the looper is idled for two seconds later on to pass a
        // song's end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    /** Runs the service a screen started, as the system would; the song's url, or null if none. */
    String runService() {
        // Each call consumes the oldest pending service start, so a button that started nothing
        // makes this return null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null) {
            return null;
        }
        if (service == null) {
            // Built only from the first intent; later intents are delivered to the same created
            // service, as the system keeps one running instance.
            service = Robolectric.buildService(NotificationService.class, intent).create();
        }
        // Delivers the intent through onStartCommand; idling the main looper runs whatever the
        // service posted before the caller asserts.
        service.withIntent(intent).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return intent.getStringExtra(NotificationService.EXTRA_URL).replaceAll(".*/", "");
    }

    MediaPlayer player() throws Exception {
        // The field is static, which is why get(null) works; the shadow of the returned player
        // exposes its state.
        java.lang.reflect.Field field = NotificationService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(null);
    }

    static ListView rows(View root) {
        ListView list = root.findViewById(R.id.listivew);
        // Rows appear only after the list arrives from the stub server, so this polls until a
        // child is laid out before a caller clicks child 0.
        Runs.waitUntil(() -> list.getChildCount() > 0);
        return list;
    }

    static String panel(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_player_song)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads index 0, so title checks assume the player notification is the first one posted in
        // the test.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    static AudioSongs song(String name, String file) {
        AudioSongs song = new AudioSongs();
        song.setName(name);
        // Uses the same url the stub serves the file under, so a favourite looked up by this url
        // matches what the app stored for that file.
        song.setSongUrl(Runs.server().url("/media/" + file));
        return song;
    }

    @Test
    public void songRowPlaysNextMovesOnFavouriteIsStoredNotificationReopens() throws Exception {
        // As the artist row starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySongs.class)
                .putExtra("singer", "2").putExtra("totelsong", "2")
                .putExtra("name", "Bilal Chishti Ensemble").putExtra("imageUrl", "");
        ActivitySongs songs = Robolectric.buildActivity(ActivitySongs.class, intent).setup().get();
        // Tapping row 0 asks for the service, and the first song of this list is song201.mp3.
        rows(songs.getWindow().getDecorView()).getChildAt(0).performClick();
        assertEquals("song201.mp3", runService());
        // The flag is static on the service and is checked again after destroy at the end of this
        // test.
        assertTrue(NotificationService.isServiceRunning);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());
        assertEquals(View.VISIBLE, songs.findViewById(R.id.audio_player).getVisibility());
        assertEquals("Ishq Ki Raah", panel(songs));
        assertEquals("Ishq Ki Raah", notification().extras.getString(Notification.EXTRA_TITLE));
        // Writes target/screens/player-songs.png for inspection; it asserts nothing.
        Runs.screenshot(songs, "player-songs");

        click(songs, R.id.btn_player_next);
        assertEquals("song202.mp3", runService());
        assertEquals("Chishti Rang", panel(songs));
        assertEquals("Chishti Rang", notification().extras.getString(Notification.EXTRA_TITLE));
        click(songs, R.id.btn_player_favourite);
        // Looking the favourite up by the second song's url proves the panel button saved the song
        // now playing, not the first one.
        assertNotNull(new DBHandler(songs).getFavouritSongs(song("", "song202.mp3").getSongUrl()));

        // On a started player the play button pauses instead of restarting.
        click(songs, R.id.btn_player_play);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player()).getState());

        // The notification's tap reopens the songs screen from the saved settings.
        Intent reopen = shadowOf(notification().contentIntent).getSavedIntent();
        // A fresh ActivitySongs built from the saved intent must show the same artist and list,
        // with the panel on the song that was playing.
        ActivitySongs again = Robolectric.buildActivity(ActivitySongs.class, reopen).setup().get();
        assertEquals("Bilal Chishti Ensemble", ((TextView) again.findViewById(R.id.tv_artest)).getText().toString());
        assertTrue(Runs.texts(rows(again.getWindow().getDecorView())).contains("Chishti Rang"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.audio_player).getVisibility());
        assertEquals("Chishti Rang", panel(again));
        // Previous goes from the playing song's row, though the reopened screen starts at row 0.
        click(again, R.id.btn_player_previous);
        // Previous from the second song reaches song201.mp3, which shows the position follows the
        // playing song; from row 0 previous would start nothing.
        assertEquals("song201.mp3", runService());

        // Destroying by hand and nulling the field leaves tearDown nothing to do and lets the
        // running flag be read after onDestroy.
        service.destroy();
        service = null;
        assertFalse(NotificationService.isServiceRunning);
    }

    /**
     * Two favourites stored in order are listed with the later one first; tapping the second row
     * plays the older song, song104.mp3.
     */
    @Test
    public void storedFavouritesAreListedNewestFirstAndPlay() throws Exception {
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        db.addFavourit(song("Yaar Di Gali", "song104.mp3"));
        db.addFavourit(song("Haq Hoo", "song1101.mp3"));
        FavoutriActivity favourites = Robolectric.buildActivity(FavoutriActivity.class).setup().get();
        ListView list = rows(favourites.getWindow().getDecorView());
        assertEquals(Arrays.asList("Haq Hoo", "Yaar Di Gali"), Runs.texts(list));
        list.getChildAt(1).performClick();
        assertEquals("song104.mp3", runService());
        assertEquals("Yaar Di Gali", panel(favourites));
        assertEquals("Yaar Di Gali", notification().extras.getString(Notification.EXTRA_TITLE));
    }

    /**
     * Walks the favourites list with previous, next and song completion, then checks that the
     * search Audio tab drives the player from its own results.
     */
    @Test
    public void nextAndPreviousFollowTheOpenListAndStopAtItsEnds() throws Exception {
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        db.addFavourit(song("Yaar Di Gali", "song104.mp3"));
        db.addFavourit(song("Haq Hoo", "song1101.mp3"));
        // A search left open before must not take over the favourites' list.
        Constants.IsSearchOpen = true;
        FavoutriActivity favourites = Robolectric.buildActivity(FavoutriActivity.class).setup().get();
        // Row 0 is the newest favourite, song1101.mp3; previous from the first row starts no
        // service, so runService returns null.
        rows(favourites.getWindow().getDecorView()).getChildAt(0).performClick();
        assertEquals("song1101.mp3", runService());
        click(favourites, R.id.btn_player_previous);
        assertNull(runService());
        // The song ends: the next one plays; at the end of the list nothing more starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two simulated seconds outlast the one-second song, so its completion starts the next
        // row, song104.mp3.
        assertEquals("song104.mp3", runService());
        assertEquals("Yaar Di Gali", panel(favourites));
        // At the last row next starts nothing, and letting that song end starts nothing either, so
        // the player is left not playing.
        click(favourites, R.id.btn_player_next);
        assertNull(runService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(runService());
        assertFalse(NotificationService.isPlaying());

        // The search Audio tab, opened from home: its rows and next use the search results.
        MainActivity home = Runs.launchHome();
        click(home, R.id.btn_Search);
        SearchActivity search = Runs.follow(home, SearchActivity.class);
        ((TabLayout) search.findViewById(R.id.tabs)).getTabAt(1).select();
        Fragment tab = null;
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchAudioSongListFragment) {
                tab = f;
            }
        }
        ((EditText) tab.getView().findViewById(R.id.inputsearch)).setText("dhamaal");
        tab.getView().findViewById(R.id.search_audio).performClick();
        // The search results list song102.mp3 first and song401.mp3 second, so next moving to
        // song401.mp3 shows it follows the search results rather than the favourites played
        // before.
        rows(tab.getView()).getChildAt(0).performClick();
        assertEquals("song102.mp3", runService());
        assertEquals("Mast Qalandar Dhamaal", panel(search));
        click(search, R.id.btn_player_next);
        assertEquals("song401.mp3", runService());
        // PlayerPosition is a static index into the search results, here 1 after moving on from
        // row 0.
        assertEquals(1, SearchAudioSongListFragment.PlayerPosition);
        // The system back leaves the search as its back button does.
        search.onBackPressed();
        // Leaving resets the shared static search state, so another screen's player does not read
        // stale results afterwards.
        assertTrue(search.isFinishing() && !Constants.IsSearchOpen && SearchAudioSongListFragment.AudioSongList.isEmpty());
        assertEquals(0, SearchAudioSongListFragment.PlayerPosition);
    }
}
