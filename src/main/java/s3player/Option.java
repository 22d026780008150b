package s3player;

/**
 * One player option (category, name, value). The screens pass ijkplayer's option categories and
 * names; android.media.MediaPlayer has no such settings, so VideoInfo only keeps them.
 */
public class Option {
    private final int category;
    private final String name;
    private final Object value;

    private Option(int category, String name, Object value) {
        this.category = category;
        this.name = name;
        this.value = value;
    }

    public static Option create(int category, String name, Long value) {
        return new Option(category, name, value);
    }

    public static Option create(int category, String name, String value) {
        return new Option(category, name, value);
    }
}
