/*
 * Drives the search's Video tab and an artist's video list under Robolectric against the stub
 * server. For the query Noor, the stub lists the three titles in NOOR, and each stream is served
 * at /media/ID.mp4. play taps a row and waits for the s3player VideoView to play; download then
 * presses its Download button and checks the DownloadManager request's uri. finish marks a request
 * successful and broadcasts completion until the database record turns complete. Each VideoItem
 * holds a poller thread, and its liveness shows which download a row is following. Screens are
 * kept as controllers and torn down in finally.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

import s3player.VideoView;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.ActivityArtest;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.MainActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.SearchActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.YoutubeActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.VideoItem;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.database.DBHandler;

/** The search's Video tab and an artist's videos: search, play in s3player, download. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /**
     * Titles in list order: play checks the visible rows against a slice of this and the player
     * against the tapped row's entry.
     */
    static final String[] NOOR = {"Noor Bakhsh Qawwal - Ishq Ka Darya (Live)",
            "Noor Bakhsh Qawwal - Mehfil-e-Sama", "Rukhsana Bano - Noor Ki Barsaat"};

    @Test
    public void searchVideoTabListsPlaysDownloadsAndCancels() throws Exception {
        MainActivity home = Runs.launchHome();
        home.findViewById(R.id.btn_Search).performClick();
        // Keeps the controller so the screen can be paused, stopped and destroyed in finally.
        ActivityController<SearchActivity> screen = start(home, SearchActivity.class);
        try {
            SearchActivity search = screen.get();
            // Item 0 of the search pager is the Video tab; its search button carries the id
            // search_audio.
            View tab = search.adapter.getItem(0).getView();
            ((EditText) tab.findViewById(R.id.inputsearch)).setText("Noor");
            tab.findViewById(R.id.search_audio).performClick();
            ListView list = tab.findViewById(R.id.listivew);
            // Row 0's video becomes DownloadManager request 0, and its record is then stored as
            // pending under the video id.
            download(list, 0, "stubVid0001", 0);
            Runs.screenshot(search, "videos-search");
            assertNotNull(new DBHandler(search).getSongsByUrl("stubVid0001", "pending"));
            // A second video downloads while the first one still does.
            download(list, 1, "stubVid0002", 1);
            // The first row is drawn again while the second video plays, then the first download
            // fails: its row's poller stops, the second row's polls on.
            VideoItem first = (VideoItem) list.getAdapter().getItem(0), second = (VideoItem) list.getAdapter().getItem(1);
            // Redrawing row 0 while row 1 plays must leave row 0's poller following request 0.
            row(list, 0);
            // Failing request 0 ends the first poller within two seconds, while the second,
            // following request 1, is still alive after 200 ms.
            shadowOf(shadowOf(dm()).getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
            first.thread.join(2000);
            second.thread.join(200);
            assertTrue(!first.thread.isAlive() && second.thread.isAlive());

            // The failed row still shows cancel; pressing it removes its request, leaving one, and
            // deletes its pending record.
            View cancel = row(list, 0).findViewById(R.id.iv_cancel);
            assertEquals(View.VISIBLE, cancel.getVisibility());
            cancel.performClick();
            assertEquals(1, shadowOf(dm()).getRequestCount());
            assertNull(new DBHandler(search).getSongsByUrl("stubVid0001", "pending"));
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /**
     * A search whose reply arrives after the screen is destroyed must be ignored; the test passes
     * if handling the late reply throws nothing.
     */
    @Test
    public void searchLeftBeforeItsVideosComeDropsThem() throws Exception {
        Runs.server();
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
        View tab = screen.get().adapter.getItem(0).getView();
        ((EditText) tab.findViewById(R.id.inputsearch)).setText("Noor");
        // Counts the Noor searches so far, so the wait below knows when this search has reached
        // the server.
        long asked = searches();
        tab.findViewById(R.id.search_audio).performClick();
        screen.pause().stop().destroy();
        // The reply comes to the left screen and is dropped.
        Runs.waitUntil(() -> searches() > asked);
        // Gives the reply time to come back on a background thread, then runs the looper so
        // anything it posted runs against the destroyed screen.
        Thread.sleep(500);
        Runs.waitUntil(() -> true);
    }

    @Test
    public void artistVideoButtonListsPlaysAndDownloadsOnTheChosenRow() throws Exception {
        MainActivity home = Runs.launchHome();
        home.findViewById(R.id.btn_sufi_music).performClick();
        ActivityArtest artists = Runs.follow(home, ActivityArtest.class);
        ListView singers = artists.findViewById(R.id.listivew);
        Runs.waitUntil(() -> singers.getChildCount() > 0);
        // The video icon on the first artist row asks for YoutubeActivity for that artist.
        singers.getChildAt(0).findViewById(R.id.iv_video).performClick();
        ActivityController<YoutubeActivity> screen = start(artists, YoutubeActivity.class);
        try {
            YoutubeActivity videos = screen.get();
            ListView list = videos.findViewById(R.id.listivew);
            // Row 1 downloads first, so it becomes request 0.
            download(list, 1, "stubVid0002", 0);
            Runs.screenshot(videos, "videos-artist");
            assertNotNull(new DBHandler(videos).getSongsByUrl("stubVid0002", "pending"));
            // The progress and cancel belong to the row that plays, not to the first row.
            assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_cancel).getVisibility());
            assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_cancel).getVisibility());

            // Other videos download while the first one runs, and after it finished.
            download(list, 0, "stubVid0001", 1);
            finish(0, "stubVid0002");
            // Row 0's poller follows its own download, not the one another row drew last.
            Thread own = ((VideoItem) list.getItemAtPosition(0)).thread;
            // Still alive 300 ms after request 0 finished, since request 1 has not ended.
            own.join(300);
            assertTrue(own.isAlive());
            // A third download after one finished gets request 2.
            download(list, 2, "stubVid0007", 2);
        } finally {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void downloadingOrDownloadedVideoIsNotEnqueuedAgain() throws Exception {
        ActivityController<YoutubeActivity> screen = artistVideos();
        try {
            View download = play(screen.get().findViewById(R.id.listivew), 0, "stubVid0001")
                    .findViewById(R.id.s3player_download);
            download.performClick();
            download.performClick();
            // Idles so the toast from the second press is the latest one.
            Runs.waitUntil(() -> true);
            assertEquals("Song already downloading....", ShadowToast.getTextOfLatestToast());

            finish(0, "stubVid0001");
            download.performClick();
            Runs.waitUntil(() -> true);
            assertEquals("Song is Already in download list", ShadowToast.getTextOfLatestToast());
            // Only the first press enqueued a request.
            assertEquals(1, shadowOf(dm()).getRequestCount());
        } finally {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void videoWithoutFormatsSaysNoVideoFoundAndPlaysNothing() {
        ActivityController<YoutubeActivity> screen = artistVideos();
        // The property is saved first and restored in finally; pointing it at /no-formats makes
        // the row tap find nothing to play.
        String formats = System.getProperty("youtube.formats.url");
        try {
            System.setProperty("youtube.formats.url", Runs.server().url("/no-formats"));
            ListView list = screen.get().findViewById(R.id.listivew);
            Runs.waitUntil(() -> list.getChildCount() > 0);
            list.getChildAt(0).performClick();
            Runs.waitUntil(() -> "No Video Found".equals(ShadowToast.getTextOfLatestToast()));
            VideoView player = screen.get().findViewById(R.id.youtube_view);
            // No player is created, and the download button then enqueues nothing.
            assertNull(player.getPlayer());
            player.findViewById(R.id.s3player_download).performClick();
            Runs.waitUntil(() -> true);
            assertEquals(0, shadowOf(dm()).getRequestCount());
        } finally {
            System.setProperty("youtube.formats.url", formats);
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void rotatingGoesFullScreenAndBackLeavesItBeforeClosing() {
        ActivityController<YoutubeActivity> screen = artistVideos();
        try {
            YoutubeActivity videos = screen.get();
            play(videos.findViewById(R.id.listivew), 0, "stubVid0001");
            View content = videos.findViewById(R.id.s3player_content);
            View window = videos.findViewById(android.R.id.content);
            // Landscape is applied to the same activity instance, and the player's content moves
            // into the window's content view.
            RuntimeEnvironment.setQualifiers("+land");
            screen.configurationChange();
            assertTrue(screen.get() == videos && content.getParent() == window);
            // The first back returns the content to the player view and keeps the screen; only the
            // second back finishes it.
            videos.onBackPressed();
            assertTrue(content.getParent() == videos.findViewById(R.id.youtube_view) && !videos.isFinishing());
            videos.onBackPressed();
            assertTrue(videos.isFinishing());
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** YoutubeActivity with the extra the artist list's video button puts. */
    static ActivityController<YoutubeActivity> artistVideos() {
        // Starts the stub server, since this screen is built directly rather than through a
        // launch.
        Runs.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubeActivity.class)
                .putExtra("Singer", "Noor Bakhsh Qawwal");
        return Robolectric.buildActivity(YoutubeActivity.class, intent).setup();
    }

    /** Starts, as the system would, the activity asked for from the given one, keeping its controller. */
    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        // Unlike Runs.follow, this returns the controller, so the caller can tear the screen down.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Waits for the stub's "Noor" videos in the list, taps a row (scrolled into view) and waits until its stream plays. */
    static VideoView play(ListView list, int row, String id) {
        // Waits until all three titles are in the adapter and at least one row is drawn.
        Runs.waitUntil(() -> list.getCount() == NOOR.length && list.getChildCount() > 0);
        View item = row(list, row);
        // The visible rows must show the NOOR titles from the first to the last visible position,
        // in order.
        assertEquals(Arrays.asList(NOOR).subList(list.getFirstVisiblePosition(), list.getLastVisiblePosition() + 1),
                Runs.texts(list));
        // The shadow player needs media info for this source; a 60-second length keeps the video
        // playing through the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream(id)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        item.performClick();
        // The VideoView is looked up through the list's parent, the layout that holds both.
        VideoView player = ((View) list.getParent()).findViewById(R.id.youtube_view);
        Runs.waitUntil(() -> player.getPlayer() != null && player.getPlayer().isPlaying());
        // The player shows only the row's title and its Download label.
        assertEquals(Arrays.asList(NOOR[row], "Download"), Runs.texts(player));
        return player;
    }

    /** The list's row at the position, scrolled into view. */
    static View row(ListView list, int row) {
        // An off-screen row is selected and the layout is awaited; the child index is the position
        // minus the first visible one, so row 2 with first visible 1 is child 1.
        if (row < list.getFirstVisiblePosition() || row > list.getLastVisiblePosition()) {
            list.setSelection(row);
            Runs.waitUntil(() -> list.getFirstVisiblePosition() <= row && row <= list.getLastVisiblePosition());
        }
        return list.getChildAt(row - list.getFirstVisiblePosition());
    }

    /** Plays the row's video and presses Download: it starts as the given request. */
    static void download(ListView list, int row, String id, long request) {
        // The request number passed in must match the order in which DownloadManager received
        // requests in this test, and its uri must be the stream url.
        play(list, row, id).findViewById(R.id.s3player_download).performClick();
        Runs.waitUntil(() -> true);
        assertEquals("Download Started", ShadowToast.getTextOfLatestToast());
        assertEquals(stream(id), shadowOf(shadowOf(dm()).getRequest(request)).getUri().toString());
    }

    /** Plays DownloadManager: the request ends well and the video's record is completed. */
    static void finish(long request, String id) {
        // Completing needs both the status and the broadcast; the wait ends once the app has
        // marked the record complete.
        shadowOf(shadowOf(dm()).getRequest(request)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request));
        Runs.waitUntil(() -> new DBHandler(RuntimeEnvironment.getApplication()).getSongsByUrl(id, "complete") != null);
    }

    /** The video searches the stub server has had for "Noor". */
    static long searches() {
        // Counts over a copy of the server's request log, which can grow while the count runs.
        return new ArrayList<>(Runs.server.requests).stream().filter(r -> r.contains("q=Noor")).count();
    }

    static String stream(String id) {
        return Runs.server().url("/media/" + id + ".mp4");
    }

    static DownloadManager dm() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
