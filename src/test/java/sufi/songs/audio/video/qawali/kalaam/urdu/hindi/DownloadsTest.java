/*
 * Tests song downloads from the song screens through to the Downloads screen. A download click
 * should enqueue a DownloadManager request and store a "pending" DBHandler row, and cancel should
 * remove both. finish stands in for DownloadManager: it sets the request's status and file, then
 * sends ACTION_DOWNLOAD_COMPLETE. The app's receiver then updates or drops the row and sends local
 * broadcasts, which listen records into sent. The Downloads screen is tested for listing completed
 * audio, opening it, and deleting selected files; helpers find rows by their visible text, not
 * their position.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.PopUpTask;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.ActivitySongs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.DownloadActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.AudioSongs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.SufiMusic;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.database.DBHandler;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.fragments.AudioListFragment;

/** Song downloads (an artist's songs and the search's), the download receiver and the Downloads screen. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    final Application app = RuntimeEnvironment.getApplication();
    final DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    /**
     * Actions of the local broadcasts the app sent, in order; compared whole, so both the count
     * and the order matter.
     */
    final List<String> sent = new ArrayList<>();

    @Test
    public void songDownloadIsPendingWithProgressAndCancelRemovesIt() {
        View row = firstSongRow();
        row.findViewById(R.id.iv_download).performClick();
        // This is the test's first request and has id 0, which is also the download id the pending
        // record must carry.
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals(Runs.server().url("/media/song101.mp3"), shadowOf(request).getUri().toString());
        // The destination is the song's title plus ".mp3" inside the app's external Downloads
        // folder.
        assertEquals(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Ishq Ka Darya.mp3").getPath(),
                shadowOf(request).getDestination().getPath());
        SufiMusic record = new DBHandler(app).getAllSongs("pending").get(0);
        assertEquals(0, record.getDownloadId());
        assertEquals(View.VISIBLE, row.findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_cancel).getVisibility());

        row.findViewById(R.id.iv_cancel).performClick();
        // These tests pass an empty status to mean rows of any status.
        assertTrue(new DBHandler(app).getAllSongs("").isEmpty());
        // Cancel removes the request from DownloadManager, not just the database row.
        assertEquals(0, shadowOf(dm).getRequestCount());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_download).getVisibility());

        // Opened again, the screen shows the stored download; its cancel brings the download control back.
        row.findViewById(R.id.iv_download).performClick();
        // firstSongRow builds a new ActivitySongs, so this row comes from a freshly opened screen.
        row = firstSongRow();
        // The ListView is kept because its rows can be rebound; the assertion below looks the song
        // up again by name.
        ListView list = (ListView) row.getParent();
        row.findViewById(R.id.iv_cancel).performClick();
        assertTrue(new DBHandler(app).getAllSongs("").isEmpty());
        Runs.waitUntil(() -> true);
        assertEquals(View.VISIBLE, row(list, "Ishq Ka Darya").findViewById(R.id.iv_download).getVisibility());
    }

    @Test
    public void searchSongCancelledAfterANewSearchShowsTheDownloadControl() {
        // The audio search page is the adapter's second item.
        View audio = Runs.audioSearch().adapter.getItem(1).getView();
        ListView list = audio.findViewById(R.id.listivew);
        ((EditText) audio.findViewById(R.id.inputsearch)).setText("yaar");
        audio.findViewById(R.id.search_audio).performClick();
        // "yaar" matches two songs on the stub server, so the list is ready once it shows two
        // rows.
        Runs.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        row(list, "Yaar Di Gali").findViewById(R.id.iv_download).performClick();
        // Searched again, the list shows the stored download; its cancel brings the download control back.
        Object first = list.getAdapter();
        audio.findViewById(R.id.search_audio).performClick();
        // Waiting for a different adapter object makes sure the new search's rows replaced the old
        // ones before cancel is clicked.
        Runs.waitUntil(() -> list.getAdapter() != first && list.getChildCount() == 2);
        row(list, "Yaar Di Gali").findViewById(R.id.iv_cancel).performClick();
        Runs.waitUntil(() -> true);
        assertEquals(View.VISIBLE, row(list, "Yaar Di Gali").findViewById(R.id.iv_download).getVisibility());
        assertTrue(new DBHandler(app).getAllSongs("").isEmpty());
    }

    @Test
    public void completedSongShowsInAudioTabOpensAndDeletes() throws Exception {
        firstSongRow().findViewById(R.id.iv_download).performClick();
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Ishq Ka Darya.mp3");
        // The file DownloadManager would have written must exist, because the screen opens it and
        // the delete step checks that it is gone.
        assertTrue(file.createNewFile());
        listen("download_complete");
        // Download id 0 is the request the click above enqueued.
        finish(0, DownloadManager.STATUS_SUCCESSFUL, file);
        // Exactly one local broadcast follows a successful download.
        assertEquals(List.of("download_complete"), sent);
        SufiMusic record = new DBHandler(app).getAllSongs("complete").get(0);
        assertEquals("audio", record.getType());
        assertEquals(file.getPath(), record.getAddress());

        DownloadActivity downloads = openDownloads();
        ListView list = audioTab(downloads);
        assertEquals(List.of("Ishq Ka Darya.mp3"), texts(list, R.id.tv_song_name));
        System.out.println("Picture: " + Runs.screenshot(downloads, "downloads").getAbsolutePath());
        list.getChildAt(0).performClick();
        Intent open = shadowOf(downloads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(file.getPath(), open.getData().toString());
        assertEquals("audio/*", open.getType());

        // A long click starts selection, which is what shows the delete button.
        list.getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, downloads.fab.getVisibility());
        downloads.fab.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Are you sure?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Runs.waitUntil(() -> true);
        assertFalse(file.exists());
        assertTrue(new DBHandler(app).getAllSongs("").isEmpty());
        // The adapter, not only the database, must be empty after the delete.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void receiverDropsFailedDownloadsAndSkipsOtherFolders() {
        Runs.server();
        listen("download_complete", "download_fail");
        long failed = enqueue("Failed");
        finish(failed, DownloadManager.STATUS_FAILED, null);
        assertEquals(List.of("download_fail"), sent);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        // A failed download is removed from DownloadManager as well as from the database.
        assertEquals(null, shadowOf(dm).getRequest(failed));
        assertTrue(new DBHandler(app).getAllSongs("").isEmpty());

        long foreign = enqueue("Elsewhere");
        // This download succeeds, but its file lies outside the app's Downloads folder.
        finish(foreign, DownloadManager.STATUS_SUCCESSFUL, new File("/sdcard/Download/Elsewhere.mp3"));
        assertEquals(List.of("download_fail"), sent);
        assertEquals("pending", new DBHandler(app).getAllSongs("").get(0).getStatus());
    }

    @Test
    public void databaseReadsCloseTheirCursors() {
        DBHandler db = new DBHandler(app);
        AudioSongs favourite = new AudioSongs();
        favourite.setSongUrl("fav.mp3");
        db.addFavourit(favourite);
        SufiMusic song = new SufiMusic();
        song.setUrl("video-1");
        song.setStatus("complete");
        db.addSong(song);
        // Each read runs once with a key that matches a stored row and once with one that does
        // not, covering both the found and the empty path.
        for (String match : new String[]{"fav.mp3", "none"}) {
            db.getFavouritSongs(match);
            db.getSongsByUrl("video-1", match.equals("none") ? "pending" : "complete");
            db.getAllSongs(match.equals("none") ? "pending" : "");
        }
        db.getAllFavouritSongs();
        db.getVideoByID("none");
        // Fails if any error ShadowCloseGuard recorded names both Cursor and DBHandler in its text
        // or stack trace.
        assertTrue(ShadowCloseGuard.getErrors().stream()
                .noneMatch(t -> (t + Arrays.toString(t.getStackTrace())).matches(".*Cursor.*DBHandler.*")));
    }

    @Test
    public void cancelClearsSelectionAndYesDeletesTheTwoSelectedRows() throws Exception {
        Runs.server();
        List<File> files = new ArrayList<>();
        // Each of the three songs gets a real file and a complete audio row, so the Downloads
        // screen lists A, B and C.
        for (String name : new String[]{"A", "B", "C"}) {
            File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name + ".mp3");
            assertTrue(file.createNewFile());
            files.add(file);
            SufiMusic song = new SufiMusic();
            song.setName(name + ".mp3");
            song.setType("audio");
            song.setStatus("complete");
            song.setAddress(file.getPath());
            new DBHandler(app).addSong(song);
        }
        DownloadActivity downloads = openDownloads();
        ListView list = audioTab(downloads);
        row(list, "C.mp3").performLongClick();
        // Cancel ends selection mode: the delete button is hidden and all three rows stay.
        downloads.cancel.performClick();
        assertEquals(View.INVISIBLE, downloads.fab.getVisibility());
        Runs.waitUntil(() -> list.getChildCount() == 3);

        row(list, "A.mp3").performLongClick();
        // While selection is active a plain click adds B to the selection instead of opening it,
        // so A and B are deleted and C survives.
        row(list, "B.mp3").performClick();
        downloads.fab.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Runs.waitUntil(() -> true);
        assertFalse(files.get(0).exists());
        assertFalse(files.get(1).exists());
        assertTrue(files.get(2).exists());
        assertEquals(List.of("C.mp3"), texts(audioTab(downloads), R.id.tv_song_name));
        assertEquals(1, new DBHandler(app).getAllSongs("complete").size());
    }

    /** ActivitySongs as an artist row starts it, once its first page of songs is shown. */
    private View firstSongRow() {
        Runs.server();
        PopUpTask.Domain_Url = "";
        // These are the extras an artist row puts on the intent that starts ActivitySongs.
        Intent intent = new Intent(app, ActivitySongs.class).putExtra("singer", "1").putExtra("totelsong", "5")
                .putExtra("name", "Noor Bakhsh Qawwal").putExtra("imageUrl", Runs.server().url("/media/artist1.png"));
        ActivitySongs songs = Robolectric.buildActivity(ActivitySongs.class, intent).setup().get();
        ListView list = songs.findViewById(R.id.listivew);
        Runs.waitUntil(() -> list.getChildCount() > 0);
        return row(list, "Ishq Ka Darya");
    }

    /** Plays DownloadManager: ends the download (file: where it wrote it, local_uri as it reports it) and broadcasts. */
    private void finish(long id, int status, File file) {
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        // A null file leaves the destination alone, as for a failed download that wrote nothing.
        if (file != null) {
            request.setDestinationUri(Uri.fromFile(file));
        }
        shadowOf(request).setStatus(status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Runs the main looper so the app's receiver has handled the broadcast before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Enqueues straight on DownloadManager and stores the matching pending row, skipping the song
     * screens.
     */
    private long enqueue(String name) {
        long id = dm.enqueue(new DownloadManager.Request(Uri.parse(Runs.server().url("/media/" + name + ".mp3"))));
        SufiMusic song = new SufiMusic();
        song.setName(name);
        song.setStatus("pending");
        song.setDownloadId(id);
        new DBHandler(app).addSong(song);
        return id;
    }

    private void listen(String... actions) {
        for (String action : actions) {
            // One receiver is registered per action, so each matching broadcast adds its action to
            // sent once.
            LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    sent.add(intent.getAction());
                }
            }, new IntentFilter(action));
        }
    }

    /** The Downloads screen as the home screen's button opens it. */
    private DownloadActivity openDownloads() {
        // Both lists are static and can outlive one DownloadActivity; clearing them keeps an
        // earlier screen's rows out of this one.
        DownloadActivity.listAudio = null;
        DownloadActivity.listVideo = null;
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(app, DownloadActivity.class)).setup().get();
        Runs.waitUntil(() -> audioTab(downloads) != null && audioTab(downloads).getChildCount() > 0);
        return downloads;
    }

    private static ListView audioTab(DownloadActivity downloads) {
        View page = ((AudioListFragment) downloads.adapter.getItem(0)).getView();
        // The fragment's view is null until it is created, and callers wait on a null result.
        return page == null ? null : (ListView) page.findViewById(R.id.listview);
    }

    private static View row(ListView list, String name) {
        // Only rows currently laid out as children are searched; the first row with any text
        // containing name is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Runs.texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        // Fails with every text in the list so a missing row is easy to diagnose.
        throw new AssertionError(name + " not in " + Runs.texts(list));
    }

    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.addAll(Runs.texts(list.getChildAt(i).findViewById(id)));
        }
        return texts;
    }
}
