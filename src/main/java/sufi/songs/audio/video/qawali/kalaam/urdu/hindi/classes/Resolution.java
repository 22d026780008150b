package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes;

/**
 * The resolution label of a stream, e.g. "360p".
 */
public class Resolution {
    public String resolution;
}
