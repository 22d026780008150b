package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes;

import android.app.Application;

import com.danikula.videocache.HttpProxyCacheServer;

/**
 * The application class (manifest). Holds the video caching proxy, made on first use.
 */
public class MainApp extends Application {
    private static MainApp instance;
    private static HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(instance);
        }
        return proxy;
    }
}
