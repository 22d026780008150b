/*
 * Holds one search result's id, title and thumbnail URL behind getters and setters. The list rows
 * change its public fields directly: the row position, the download and completion flags, the
 * download's id and a thread.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes;

/**
 * One YouTube search result (video id, title, thumbnail) with the list row's download state.
 */
public class VideoItem {
    private String id;
    private String title;
    private String thumbnailURL;
    public int position;
    public boolean isDownload;
    public boolean isComplete;
    public long DownloadID;
    public Thread thread;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }
}
