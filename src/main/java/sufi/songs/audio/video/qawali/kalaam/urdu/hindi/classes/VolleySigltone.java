/*
 * Builds the request queue and the image loader on the first getInstance call and returns the same
 * instance after that. The image loader is kept in a static field, so getImageLoader returns null
 * until getInstance has run once.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app, and an image loader on it with a small memory
 * cache. getInstance must have been called before getImageLoader.
 */
public class VolleySigltone {
    private static VolleySigltone instance;
    private static ImageLoader imageLoader;
    private RequestQueue requestQueue;

    private VolleySigltone(Context context) {
        // The queue gets the application context rather than the context passed in.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // sizeOf is not overridden, so this LruCache counts entries rather than bytes: it
            // keeps the 20 most recently used bitmaps and evicts the least recently used one when
            // a 21st is put.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so that two threads calling at once cannot build two queues; only the context
     * from the first call is ever used.
     */
    public static synchronized VolleySigltone getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySigltone(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }
}
