/*
 * Tests the list screens fed by the stub server. The artists list loads pages of 10 then 4 and
 * opens songs and videos, and its name filter works over loaded rows only. An artist's songs load
 * 10 then 2 and can be reopened from saved preferences without intent extras. The audio search
 * pages through results and starts each new search from its own end. rows reads through the
 * adapter so off-screen rows count, and nextPage scrolls to the end so the screen loads its next
 * page.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.PopUpTask;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.ActivityArtest;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.ActivitySongs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.MainActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.SearchActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.YoutubeActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Utility;

/** Artists, an artist's songs and the audio search: lists from the stub server and paging; the artist filter. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /** The first text of each row the list's adapter holds. */
    static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null makes the adapter build a new view for each position, so rows outside
            // the visible area are read too.
            names.add(Runs.texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        return names;
    }

    /** Scrolls to the last row and waits for the next page. */
    static void nextPage(ListView list, int total) {
        // Selecting the last row scrolls the list to its end, which is what triggers the next
        // page; the wait ends when the adapter reaches total.
        list.setSelection(list.getCount() - 1);
        Runs.waitUntil(() -> list.getAdapter().getCount() == total);
    }

    static ActivityArtest artists() {
        Runs.server();
        PopUpTask.Domain_Url = "";
        ActivityArtest artists = Robolectric.buildActivity(ActivityArtest.class).setup().get();
        ListView list = artists.findViewById(R.id.listivew);
        // The first page of artists holds 10 rows.
        Runs.waitUntil(() -> list.getCount() == 10);
        return artists;
    }

    @Test
    public void artistsPageByPageOpenSongsAndVideos() throws Exception {
        MainActivity home = Runs.launchHome();
        home.findViewById(R.id.btn_sufi_music).performClick();
        ActivityArtest artists = Runs.follow(home, ActivityArtest.class);
        ListView list = artists.findViewById(R.id.listivew);
        Runs.waitUntil(() -> list.getCount() == 10);
        assertEquals("Noor Bakhsh Qawwal", rows(list).get(0));

        list.getChildAt(0).performClick();
        Intent songs = shadowOf(artists).getNextStartedActivity();
        assertEquals(ActivitySongs.class.getName(), songs.getComponent().getClassName());
        assertEquals("1", songs.getStringExtra("singer"));
        // The "totelsong" extra of 12 matches the 10 + 2 songs the artist's pages later return.
        assertEquals("12", songs.getStringExtra("totelsong"));
        assertEquals("Noor Bakhsh Qawwal", songs.getStringExtra("name"));
        assertEquals(Runs.server.url("/media/artist1.png"), songs.getStringExtra("imageUrl"));
        // The video icon on the second row starts YoutubeActivity for that row's singer, not the
        // first row's.
        list.getChildAt(1).findViewById(R.id.iv_video).performClick();
        Intent videos = shadowOf(artists).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("Bilal Chishti Ensemble", videos.getStringExtra("Singer"));

        // The second page adds 4 artists to the first 10.
        nextPage(list, 14);
        assertEquals("Mehr Ali Jafri", rows(list).get(13));
        Runs.screenshot(artists, "artists");
    }

    @Test
    public void artistFilter() throws Exception {
        ActivityArtest artists = artists();
        ListView list = artists.findViewById(R.id.listivew);
        nextPage(list, 14);
        EditText name = artists.findViewById(R.id.inputSearch);
        name.setText("QAWWAL");
        // The filter ignores case: "QAWWAL" keeps the three names ending in "Qawwal".
        Runs.waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Noor Bakhsh Qawwal", "Hamid Rumi Qawwal", "Shams Wali Qawwal"), rows(list));
        Runs.screenshot(artists, "artists-filter");
        name.setText("zzz");
        Runs.waitUntil(() -> list.getAdapter().getCount() == 0);
        // A filter with no match empties the list and shows this toast.
        assertEquals("Please load more artest in list and then search again", ShadowToast.getTextOfLatestToast());
        name.setText("");
        // Clearing the filter brings back all 14 loaded artists.
        Runs.waitUntil(() -> list.getAdapter().getCount() == 14);
    }

    @Test
    public void artistSongsPageByPageFromExtrasThenFromPreferences() throws Exception {
        ConstantValues.Count = 1;
        ActivityArtest artists = artists();
        ((ListView) artists.findViewById(R.id.listivew)).getChildAt(0).performClick();
        ActivitySongs songs = Runs.follow(artists, ActivitySongs.class);
        ListView list = songs.findViewById(R.id.listivew);
        Runs.waitUntil(() -> list.getCount() == 10);
        assertEquals("Ishq Ka Darya", rows(list).get(0));
        assertEquals("Noor Bakhsh Qawwal", ((TextView) songs.findViewById(R.id.tv_artest)).getText().toString());
        Runs.screenshot(songs, "songs");
        // The artist's second page adds 2 songs to the first 10.
        nextPage(list, 12);
        assertEquals("Fakir Ki Sada", rows(list).get(11));

        // The player saves the screen's settings; the notification reopens it without extras.
        songs.setNotificationSetting();
        // No intent is passed, so the screen must rebuild itself from the preferences saved by
        // setNotificationSetting.
        ActivitySongs reopened = Robolectric.buildActivity(ActivitySongs.class).setup().get();
        ListView again = reopened.findViewById(R.id.listivew);
        Runs.waitUntil(() -> again.getCount() == 10);
        // The reopened screen shows the same first page, 10 rows, as the original.
        assertEquals(rows(list).subList(0, 10), rows(again));
        assertEquals("Noor Bakhsh Qawwal", ((TextView) reopened.findViewById(R.id.tv_artest)).getText().toString());
        reopened.setNotificationSetting();
        assertEquals("Noor Bakhsh Qawwal", Utility.getFromPreferences("name", reopened));
        assertEquals(Runs.server.url("/media/artist1.png"), Utility.getFromPreferences("imageurl", reopened));
    }

    @Test
    public void audioSearchPageByPageAndNewSearch() throws Exception {
        SearchActivity search = Runs.audioSearch();
        View audio = search.adapter.getItem(1).getView();
        ListView list = audio.findViewById(R.id.listivew);
        EditText keyword = audio.findViewById(R.id.inputsearch);
        keyword.setText("ishq");
        audio.findViewById(R.id.search_audio).performClick();
        Runs.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // Every row of the first page contains the keyword, ignoring case.
        assertTrue(rows(list).stream().allMatch(n -> n.toLowerCase().contains("ishq")));
        Runs.screenshot(search, "search-audio");
        // The second page of the "ishq" search adds one row.
        nextPage(list, 11);

        keyword.setText("yaar");
        audio.findViewById(R.id.search_audio).performClick();
        // Before the reply a frame lays out the list if it asked for it, then the user drags it.
        if (list.isLayoutRequested()) {
            // Lays the list out at its current size, with exact measure specs, as a frame would.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        // A downward drag of 200 px at x = 10, made while the new search's reply is still pending.
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 120}, {MotionEvent.ACTION_MOVE, 220}}) {
            // The arguments are down time 0, event time 0, the action, x 10, the row's y value,
            // and no meta state.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, move[0], 10, move[1], 0));
        }
        Runs.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Yaar Di Gali", "Yaar Milan Di Aas"), rows(list));
        // The request path is matched exactly as the server recorded it, "&&" included.
        assertTrue(Runs.server.requests.contains("/search?page=1&&keyword=yaar"));

        // A new search pages on from its own end, not the earlier search's.
        for (String[] words : new String[][]{{"ar", "12"}, {"sh", "14"}}) {
            keyword.setText(words[0]);
            audio.findViewById(R.id.search_audio).performClick();
            Runs.waitUntil(() -> list.getAdapter().getCount() == 10);
            nextPage(list, Integer.parseInt(words[1]));
        }

        // A keyword of two words reaches the server whole.
        keyword.setText("yaar di");
        audio.findViewById(R.id.search_audio).performClick();
        // The two-word keyword matches only one song, so the list shrinks to a single row.
        Runs.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Yaar Di Gali"), rows(list));
    }
}
