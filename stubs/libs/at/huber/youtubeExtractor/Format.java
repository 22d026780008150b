package at.huber.youtubeExtractor;

/**
 * Stand-in for the YouTubeExtractor library: what one stream of a video is (-1 where unknown).
 */
public class Format {

    private final String ext;
    private final int height;
    private final int audioBitrate;

    Format(String ext, int height, int audioBitrate) {
        this.ext = ext;
        this.height = height;
        this.audioBitrate = audioBitrate;
    }

    public String getExt() {
        return ext;
    }

    public int getHeight() {
        return height;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }
}
