package sufi.songs.audio.video.qawali.kalaam.urdu.hindi;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.MainActivity;

/**
 * The start command (see README): starts the stub server, launches the app under Robolectric as a
 * user would, prints the home screen's texts (and the start popup's, when it shows) and the tokens
 * the stub server got, and writes its picture to target/screens/home.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity home = Runs.launchHome();
        System.out.println("Home screen shows: " + Runs.texts(home.getWindow().getDecorView()));
        System.out.println("Tokens the stub server has: " + Runs.server.tokens.keySet());
        System.out.println("Picture: " + Runs.screenshot(home, "home").getAbsolutePath());
        Dialog popup = ShadowDialog.getLatestDialog();
        if (popup != null && popup.isShowing()) {
            System.out.println("Over it, the start popup shows: " + Runs.texts(popup.getWindow().getDecorView()));
        }
    }
}
