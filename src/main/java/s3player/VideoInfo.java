package s3player;

import android.graphics.Color;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * What a VideoView plays and how it shows it. A new VideoInfo starts from
 * PlayerManager's default VideoInfo (its options, aspect ratio, top bar and background colour).
 */
public class VideoInfo {
    private Uri uri;
    private String title;
    // 0 (the only value the screens use) fits the video inside the view, keeping its proportions.
    private int aspectRatio;
    private boolean showTopBar;
    private int bgColor = Color.BLACK;
    private Object fingerprint;
    private final List<Option> options = new ArrayList<>();

    /**
     * The default VideoInfo, made by PlayerManager.
     */
    VideoInfo() {
    }

    public VideoInfo(Uri uri) {
        this.uri = uri;
        VideoInfo defaults = PlayerManager.getInstance().getDefaultVideoInfo();
        options.addAll(defaults.options);
        aspectRatio = defaults.aspectRatio;
        showTopBar = defaults.showTopBar;
        bgColor = defaults.bgColor;
    }

    public VideoInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public VideoInfo setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public VideoInfo addOption(Option option) {
        options.add(option);
        return this;
    }

    public VideoInfo setShowTopBar(boolean showTopBar) {
        this.showTopBar = showTopBar;
        return this;
    }

    public VideoInfo setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    /**
     * Two VideoInfos with equal fingerprints are the same video: a VideoView given the same video
     * again keeps its player. Without one, the Uri is the fingerprint.
     */
    public VideoInfo setFingerprint(Object fingerprint) {
        this.fingerprint = fingerprint;
        return this;
    }

    public Uri getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowTopBar() {
        return showTopBar;
    }

    public int getBgColor() {
        return bgColor;
    }

    public Object getFingerprint() {
        return fingerprint != null ? fingerprint : uri;
    }
}
