package at.huber.youtubeExtractor;

/**
 * Stand-in for the YouTubeExtractor library: one stream of a video, its format and URL.
 */
public class YtFile {

    private final Format format;
    private final String url;

    YtFile(Format format, String url) {
        this.format = format;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Format getFormat() {
        return format;
    }
}
