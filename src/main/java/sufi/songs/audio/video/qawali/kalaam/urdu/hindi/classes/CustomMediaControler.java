package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes;

import android.content.Context;
import android.widget.MediaController;

/**
 * The video screen's media controller: a plain MediaController.
 */
public class CustomMediaControler extends MediaController {
    public CustomMediaControler(Context context) {
        super(context);
    }
}
