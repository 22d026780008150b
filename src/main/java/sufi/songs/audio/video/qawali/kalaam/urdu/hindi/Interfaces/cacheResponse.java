/*
 * Single callback that hands a JSON object response to whoever implements it.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Interfaces;

import org.json.JSONObject;

public interface cacheResponse {
    public void getData(JSONObject response);
}
