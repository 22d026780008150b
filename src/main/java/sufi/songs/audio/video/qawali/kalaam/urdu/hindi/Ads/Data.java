/*
 * Holds a static MainActivity reference that the app shares. Because the field is static, it is
 * not part of the serialized form.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads;

import java.io.Serializable;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.MainActivity;

public class Data implements Serializable {

    private static final long serialVersionUID = 1L;
    public static MainActivity act;
}
