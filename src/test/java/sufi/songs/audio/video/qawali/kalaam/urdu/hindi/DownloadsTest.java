package sufi.songs.audio.video.qawali.kalaam.urdu.hindi;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.ActivitySongs;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    @Test
    public void explore() throws Exception {
        Runs.server();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivitySongs.class);
        i.putExtra("singer", "1").putExtra("totelsong", "5").putExtra("name", "Noor").putExtra("imageUrl", "x");
        ActivitySongs songs = Robolectric.buildActivity(ActivitySongs.class, i).setup().get();
        ListView list = songs.findViewById(R.id.listivew);
        Runs.waitUntil(() -> list.getAdapter().getCount() > 0);
        System.out.println("children " + list.getChildCount() + " count " + list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        System.out.println("children " + list.getChildCount());
        View row = list.getChildAt(0);
        row.findViewById(R.id.iv_download).performClick();
        DownloadManager dm = (DownloadManager) songs.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request r = shadowOf(dm).getRequest(0);
        System.out.println("dest " + shadowOf(r).getDestination() + " uri " + shadowOf(r).getUri());
        System.out.println("files " + songs.getExternalFilesDir("Download"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
