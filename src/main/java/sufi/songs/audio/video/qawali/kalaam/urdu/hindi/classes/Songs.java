package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes;

/**
 * Base of a playable song: just its name.
 */
public class Songs {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
