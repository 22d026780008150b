package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check and the flags telling the player which song list is open.
 */
public class Constants {
    public static boolean IsFavouriteOpen;
    public static boolean IsSearchOpen;

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
