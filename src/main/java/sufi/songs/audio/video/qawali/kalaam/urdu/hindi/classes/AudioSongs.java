/*
 * Extends Songs' name with an ID, a URL and download fields. Every field is a plain get/set pair
 * with no checks or synchronisation.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes;

/**
 * One audio song of a list, with its download state. thread is the progress poller the adapters
 * build and start.
 */
public class AudioSongs extends Songs {
    private String ID;
    private String songUrl;
    /**
     * isDownload and isComplete are set independently; nothing here keeps them consistent.
     */
    private boolean isDownload;
    /**
     * downloadId stays 0 until setDownloadId is called.
     */
    private long downloadId;
    private boolean isComplete;
    /**
     * thread is public and starts null; whoever assigns it also starts and stops it.
     */
    public Thread thread;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setIsComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }
}
