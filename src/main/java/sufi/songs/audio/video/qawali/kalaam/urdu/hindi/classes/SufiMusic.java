/*
 * Holds one downloads-table row as plain fields with get/set pairs and no validation. The class
 * itself does no database work, and each value is stored as given.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes;

/**
 * One row of the downloads table (DBHandler): id, name, time, type ("audio"/"video"), status
 * ("pending"/"complete"), DownloadManager id, url and file address. selected is the list's
 * selection state only.
 */
public class SufiMusic {
    /**
     * id is an int, while downloadId is a long, matching DownloadManager ids.
     */
    private int id;
    private String name;
    private String time;
    /**
     * type and status are free strings; nothing here limits them to the listed values.
     */
    private String type;
    private String status;
    private long downloadId;
    private String url;
    private String address;
    /**
     * selected defaults to false and changes only through setIsSelected.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The setter is named setIsSelected while the getter is isSelected.
     */
    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
