package sufi.songs.audio.video.qawali.kalaam.urdu.hindi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "sufi.songs.audio.video.qawali.kalaam.urdu.hindi";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.5";
  public static final int VERSION_CODE = 6;
}
