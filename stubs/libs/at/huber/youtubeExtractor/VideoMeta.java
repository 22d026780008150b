package at.huber.youtubeExtractor;

/**
 * Stand-in for the YouTubeExtractor library: what is known about the video.
 */
public class VideoMeta {

    private final String title;

    VideoMeta(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
