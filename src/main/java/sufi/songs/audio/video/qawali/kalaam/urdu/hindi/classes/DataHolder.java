package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes;

import java.util.Map;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Interfaces.cacheResponse;

/**
 * One request for CacheHandeler: the URL, its POST parameters, whether it is an ad request (no
 * progress dialog), the request time, and who gets the reply.
 */
public class DataHolder {
    public cacheResponse response;
    public Map<String, String> map;
    private String url;
    private boolean isAds;
    private String time;

    public DataHolder(cacheResponse response) {
        this.response = response;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isAds() {
        return isAds;
    }

    public void setIsAds(boolean isAds) {
        this.isAds = isAds;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
