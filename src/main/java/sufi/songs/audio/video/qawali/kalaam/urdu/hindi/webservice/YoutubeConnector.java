/*
 * Builds a search URL from the base URL, the encoded keywords, and the key and fields value from
 * ConstantValues. It reads the whole reply as UTF-8 text and turns each entry of its items array
 * into a VideoItem with an id, a title and the default thumbnail URL. Any failure, from the
 * connection to a missing JSON field, is caught and returns null instead of a partial list.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.webservice;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.ConstantValues;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.VideoItem;

/**
 * Video search through the YouTube Data API v3. Blocking: call it off the main thread. The base URL
 * is the system property "youtube.api.url" (the public API when unset).
 */
public class YoutubeConnector {
    private final String baseUrl;

    public YoutubeConnector() {
        // The base URL can be changed without changing code; it must end in a slash, because
        // "search" is appended to it directly.
        baseUrl = System.getProperty("youtube.api.url", "https://www.googleapis.com/youtube/v3/");
    }

    /**
     * Up to 25 videos matching keywords, or null when the request or its reply fails.
     */
    public List<VideoItem> search(String keywords) {
        HttpURLConnection connection = null;
        try {
            String url = baseUrl + "search?part=snippet&type=video&maxResults=25"
                    + "&q=" + URLEncoder.encode(keywords, "UTF-8")
                    + "&key=" + ConstantValues.getyKey()
                    + "&fields=" + URLEncoder.encode(ConstantValues.getFiled(), "UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 15 seconds; a connection or read that stalls longer throws, which
            // ends in the catch and returns null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            StringBuilder body = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            // readLine drops line breaks, which JSON parsing does not need.
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();

            JSONArray items = new JSONObject(body.toString()).getJSONArray("items");
            List<VideoItem> results = new ArrayList<VideoItem>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject snippet = item.getJSONObject("snippet");
                VideoItem video = new VideoItem();
                // getString throws when an item has no videoId, so a single such item makes the
                // whole search return null.
                video.setId(item.getJSONObject("id").getString("videoId"));
                video.setTitle(snippet.getString("title"));
                video.setThumbnailURL(snippet.getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                results.add(video);
            }
            return results;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
