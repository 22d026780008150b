package tv.danmaku.ijk.media.player;

/**
 * Stand-in for the ijkplayer library: a timed text (subtitle) line, the type of a player callback.
 */
public class IjkTimedText {

    private final String text;

    public IjkTimedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
