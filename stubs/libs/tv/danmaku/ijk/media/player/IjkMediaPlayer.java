package tv.danmaku.ijk.media.player;

/**
 * Stand-in for the ijkplayer library: only the option categories that player options are tagged
 * with (the real values).
 */
public class IjkMediaPlayer {

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;
}
