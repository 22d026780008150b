/*
 * Tests CacheHandeler directly against a local DBCache table and the shared stub server from Runs.
 * Each test seeds rows through store, then calls fetch, whose DataHolder callback appends every
 * reply to got. fetch then reports how many requests for the URL's path reached the server, so a
 * test can check cache hits and misses. open must run before store or fetch, because both use
 * screen as their Context.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.text.format.Time;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.CacheHandeler;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.DBCache;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.PopUpTask;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.ActivityArtest;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.DataHolder;

/** The response cache: CacheHandeler serves fresh stored replies, refetches expired ones, falls back on failure. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    /**
     * Every JSONObject the DataHolder callback delivers, in arrival order; tests check its size,
     * so one fetch may add at most one entry.
     */
    final List<JSONObject> got = new ArrayList<>();
    Activity screen;

    /** Now in seconds on the app's clock (Robolectric's, as CacheHandeler reads it). */
    static int now() {
        Time time = new Time();
        time.setToNow();
        // Converts milliseconds to whole seconds, matching the int time that store writes; for
        // example 5,000,999 ms becomes 5,000.
        return (int) (time.toMillis(false) / 1000);
    }

    /**
     * Writes one cache row through its own open/close cycle; time works as an expiry, since
     * now()+600 is served as fresh and now()-1 is refetched.
     */
    void store(String url, String result, int time) {
        DBCache db = new DBCache(screen);
        db.open();
        db.insertRecords(url, result, time);
        db.close();
    }

    /** Asks CacheHandeler for url as the screens do; returns how many requests for it went out. */
    long fetch(String url) {
        DataHolder holder = new DataHolder(got::add);
        holder.setUrl(url);
        holder.setIsAds(false);
        holder.setTime("" + now());
        new CacheHandeler(holder, screen).getData();
        // The latest dialog is CacheHandeler's progress dialog when a request went out; a fresh
        // cache hit shows none, so progress is null and the wait ends at once.
        Dialog progress = ShadowDialog.getLatestDialog();
        Runs.waitUntil(() -> progress == null || !progress.isShowing());
        String path = url.substring(url.indexOf('/', 8));
        // Counts every request ever recorded for that exact path, which is why the tests add a
        // distinct t= parameter to each URL.
        return Runs.server.requests.stream().filter(path::equals).count();
    }

    void open() {
        Runs.server();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void secondVisitOfArtistsIsServedFromCache() {
        Runs.server();
        PopUpTask.Domain_Url = "";
        PopUpTask.cacheRefreshTime = 168;
        // Requests pile up on the shared server, so the test counts from this baseline rather than
        // from zero.
        long before = Runs.server.requests.stream().filter("/singers?page=1"::equals).count();
        ActivityArtest first = Robolectric.buildActivity(ActivityArtest.class).setup().get();
        ListView list = first.findViewById(R.id.listivew);
        Runs.waitUntil(() -> list.getCount() == 10);
        first.finish();
        ActivityArtest second = Robolectric.buildActivity(ActivityArtest.class).setup().get();
        // No wait here: the second screen must already hold 10 rows after setup, which only a
        // cached reply can supply.
        assertEquals(10, ((ListView) second.findViewById(R.id.listivew)).getCount());
        assertEquals(before + 1, Runs.server.requests.stream().filter("/singers?page=1"::equals).count());
    }

    @Test
    public void freshCopyServedWithoutRequest() throws Exception {
        open();
        String url = Runs.server.url("/singers?page=1&t=fresh");
        store(url, "{\"result\":\"stored\"}", now() + 600);
        assertEquals(0, fetch(url));
        assertEquals("stored", got.get(0).getString("result"));
        // A fresh copy shows no progress dialog at all, not even a dismissed one.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void expiredCopyFetchedAndStored() throws Exception {
        open();
        PopUpTask.cacheRefreshTime = 168;
        String url = Runs.server.url("/singers?page=2&t=expired");
        store(url, "{\"result\":\"stored\"}", now() - 1);
        assertEquals(1, fetch(url));
        assertEquals(1, got.size());
        assertTrue(got.get(0).getString("result").contains("Farid Ul Haq Ensemble"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        DBCache db = new DBCache(screen).open();
        Cursor rows = db.getRecordsByUrl(url);
        // Exactly one row remains, so the refetch replaced the expired row instead of adding a
        // second one.
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals(got.get(0).toString(), rows.getString(rows.getColumnIndex(DBCache.KEY_RESULT)));
        // With cacheRefreshTime 168, the new expiry must lie past now plus 167 × 60 = 10,020 s,
        // which leaves 60 s of slack for time spent in the test.
        assertTrue(rows.getInt(rows.getColumnIndex(DBCache.KEY_TIME)) > now() + 167 * 60);
        db.close();
    }

    @Test
    public void failedRequestServesNewestStoredCopyOrNothing() throws Exception {
        open();
        String missing = Runs.server.url("/missing?t=failed");
        // Both rows are already expired, so a request goes out; when /missing fails, the row with
        // the later time ("newer") is expected back.
        store(missing, "{\"result\":\"older\"}", now() - 7200);
        store(missing, "{\"result\":\"newer\"}", now() - 3600);
        assertEquals(1, fetch(missing));
        assertEquals(1, got.size());
        assertEquals("newer", got.get(0).getString("result"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        got.clear();
        // Nothing listens on port 1 and no row is stored for this URL, so the callback never
        // fires; the count is ignored because the stub server never sees this request.
        fetch("http://127.0.0.1:1/singers?page=1");
        assertTrue(got.isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
