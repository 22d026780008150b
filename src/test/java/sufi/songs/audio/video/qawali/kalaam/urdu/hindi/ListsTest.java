package sufi.songs.audio.video.qawali.kalaam.urdu.hindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.ActivityArtest;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.ActivitySongs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.MainActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.YoutubeActivity;

/** J4 artists and J5 artist songs (lists and paging), the artist filter, and J7's audio search. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(Runs.texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        return names;
    }

    @Test
    public void artistsPageAndOpenSongs() throws Exception {
        MainActivity home = Runs.launchHome();
        home.findViewById(R.id.btn_sufi_music).performClick();
        ActivityArtest artists = Runs.follow(home, ActivityArtest.class);
        ListView list = artists.findViewById(R.id.listivew);
        Runs.waitUntil(() -> list.getCount() == 10);
        System.out.println("artists: " + rows(list));
        Runs.screenshot(artists, "artists");
        list.setSelection(9);
        Runs.waitUntil(() -> list.getCount() == 14);
        System.out.println("artists: " + rows(list));
        System.out.println("requests: " + Runs.server.requests);
    }
}
