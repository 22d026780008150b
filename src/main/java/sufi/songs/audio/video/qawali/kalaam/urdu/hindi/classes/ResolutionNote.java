package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes;

/**
 * A note attached to a Youtube.Resolution; used only as a type.
 */
public class ResolutionNote {
}
