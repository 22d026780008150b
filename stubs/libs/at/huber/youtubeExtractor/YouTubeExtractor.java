package at.huber.youtubeExtractor;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the YouTubeExtractor library. Instead of reading YouTube's pages it asks the
 * formats service named by the system property youtube.formats.url: off the main thread it GETs
 * <url>?v=<video id> and reads {"title":..,"formats":[{"itag","url","ext","height","audioBitrate"}]}.
 * onExtractionComplete gets the streams keyed by itag on the main thread, or (null, null) when the
 * request fails, is not 200 or lists no formats.
 */
public abstract class YouTubeExtractor {

    public YouTubeExtractor(Context context) {
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

    /**
     * The link is a watch URL (its v parameter is the id) or the video id itself. The two flags
     * (DASH manifest, WebM) change nothing here.
     */
    public void extract(final String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SparseArray<YtFile> ytFiles = null;
                VideoMeta videoMeta = null;
                try {
                    String videoId = Uri.parse(youtubeLink).getQueryParameter("v");
                    if (videoId == null) {
                        videoId = youtubeLink;
                    }
                    JSONObject json = get(System.getProperty("youtube.formats.url")
                            + "?v=" + URLEncoder.encode(videoId, "UTF-8"));
                    JSONArray formats = json == null ? null : json.optJSONArray("formats");
                    if (formats != null && formats.length() > 0) {
                        ytFiles = new SparseArray<YtFile>();
                        for (int i = 0; i < formats.length(); i++) {
                            JSONObject f = formats.getJSONObject(i);
                            int itag = f.getInt("itag");
                            Format format = new Format(f.optString("ext"),
                                    f.optInt("height", -1), f.optInt("audioBitrate", -1));
                            ytFiles.put(itag, new YtFile(format, f.getString("url")));
                        }
                        videoMeta = new VideoMeta(json.optString("title"));
                    }
                } catch (Exception e) {
                    ytFiles = null;
                    videoMeta = null;
                }
                final SparseArray<YtFile> result = ytFiles;
                final VideoMeta meta = videoMeta;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onExtractionComplete(result, meta);
                    }
                });
            }
        }).start();
    }

    /**
     * The reply as JSON, or null when it is not 200.
     */
    private static JSONObject get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
