/*
 * Holds an artist's name, ID, image and song total, all as strings, behind get/set pairs with no
 * checks.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes;

/**
 * One artist of the singers list.
 */
public class Artest {
    private String name;
    private String ID;
    private String image;
    /**
     * totleSong keeps whatever string is set; nothing here parses it as a number.
     */
    private String totleSong;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTotleSong() {
        return totleSong;
    }

    public void setTotleSong(String totleSong) {
        this.totleSong = totleSong;
    }
}
