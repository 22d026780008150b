package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes;

/**
 * One stream of a video: its resolution, title, file extension and URL.
 */
public class FmtStreamMap {
    public Resolution resolution;
    public String title;
    public String extension;
    public String url;
}
