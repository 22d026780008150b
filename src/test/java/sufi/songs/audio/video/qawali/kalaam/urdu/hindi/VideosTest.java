package sufi.songs.audio.video.qawali.kalaam.urdu.hindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import s3player.VideoView;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.MainActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.SearchActivity;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.database.DBHandler;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    @Test
    public void explore() throws Exception {
        MainActivity home = Runs.launchHome();
        home.findViewById(R.id.btn_Search).performClick();
        SearchActivity search = Runs.follow(home, SearchActivity.class);
        View root = search.adapter.getItem(0).getView();
        ((EditText) root.findViewById(R.id.inputsearch)).setText("Noor ");
        root.findViewById(R.id.search_audio).performClick();
        ListView list = root.findViewById(R.id.listivew);
        Runs.waitUntil(() -> list.getAdapter() != null);
        System.out.println("XX count " + list.getAdapter().getCount() + " children " + list.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        System.out.println("XX children " + list.getChildCount() + " " + Runs.texts(list));
        String url = Runs.server().url("/media/stubVid0001.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        list.getChildAt(0).performClick();
        VideoView player = root.findViewById(R.id.youtube_view);
        Runs.waitUntil(() -> player.getPlayer() != null && player.getPlayer().isPlaying());
        System.out.println("XX player " + Runs.texts(player));
        Runs.screenshot(search, "videos-search");
        player.findViewById(R.id.s3player_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("XX toast " + ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        System.out.println("XX dm " + shadowOf(dm).getRequestCount());
        System.out.println("XX db " + new DBHandler(search).getSongsByUrl("stubVid0001", "pending"));
    }
}
