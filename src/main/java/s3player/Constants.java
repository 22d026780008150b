/*
 * Holds shared string keys and numeric action codes, used by other classes through this interface.
 */
package s3player;

public interface Constants {
    public static final String ACTION = "action";
    public static final int ACTION_DOWNLOAD = 1;
    /**
     * Same value as ACTION_DOWNLOAD, written as a String.
     */
    public static final String ACTION_DOWNLOADD = "1";
    public static final int ACTION_FAVOURITE = 2;
    public static final int ACTION_SHARE = 0;
    public static final String BROADCAST = "broadcast";
}
