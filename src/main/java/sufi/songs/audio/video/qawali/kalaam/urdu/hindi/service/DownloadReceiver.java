/*
 * Handles the system's download-complete broadcast by looking the download up in DownloadManager.
 * A successful download stored under this app's package folder is recorded in DBHandler as
 * complete, then a local "download_complete" broadcast and a toast follow. A failed download is
 * deleted from the database and from DownloadManager, then "download_fail" is broadcast.
 * makeObject builds the database record from the local file path.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.SufiMusic;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.database.DBHandler;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // Without the id extra the id is 0, and the query runs with that value.
            long downloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = manager.query(query);
            // When no row exists for the id, for example after the download was removed, the code
            // skips straight to closing the cursor.
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {

                    String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
                    String fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    // local_uri is an encoded file URI (spaces as %20); decoded, it is the file's path
                    fileUri = Uri.decode(fileUri.replace("file://", ""));

                    // Only downloads stored under this app's own folder are tracked
                    if (!fileUri.contains("sufi.songs.audio.video.qawali.kalaam.urdu.hindi")) {
                        // Closed here because this early return skips the close at the end.
                        c.close();
                        return;
                    }
                    DBHandler dbHandler = new DBHandler(context);
                    SufiMusic sufiMusic = makeObject(fileUri);
                    // makeObject fills in name, type, time, path and status; the download id is
                    // added here before the record is updated.
                    sufiMusic.setDownloadId(downloadId);
                    dbHandler.updateRecords(sufiMusic);
                    Intent ints = new Intent("download_complete");
                    ints.putExtra("message", "Download Complete");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(ints);
                    Toast.makeText(context, sufiMusic.getName() + " Completed", Toast.LENGTH_LONG).show();
                } else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {
                    DBHandler dbHandler = new DBHandler(context);
                    dbHandler.deleteSongByDownloadID(downloadId);
                    manager.remove(downloadId);
                    Toast.makeText(context, "Download failed", Toast.LENGTH_LONG).show();
                    Intent ints = new Intent("download_fail");
                    ints.putExtra("message", "Download Complete");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(ints);
                }
            }
            c.close();
        }
    }

    /**
     * Derives the record from the path. From "/storage/x/Ali Qawali.mp3" the name is "Ali
     * Qawali.mp3" and the extension ".mp3", which gives type "audio"; ".mp4" or any other
     * extension gives "video". The match is case-sensitive, so ".MP3" counts as video. A name
     * without a dot makes the extension substring throw, and the empty catch then returns the
     * object with none of these fields set.
     */
    private SufiMusic makeObject(String uri) {
        SufiMusic sufiMusic = new SufiMusic();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm a");
            String currentDateandTime = sdf.format(new Date());
            String name = uri.substring(uri.lastIndexOf("/") + 1);
            String extension = name.substring(name.lastIndexOf("."));
            if (extension.equals(".mp3") || extension.equals(".wav") || extension.equals(".m4a")) {
                sufiMusic.setType("audio");
            } else {
                sufiMusic.setType("video");
            }
            sufiMusic.setTime(currentDateandTime);
            sufiMusic.setName(name);
            sufiMusic.setAddress(uri);
            sufiMusic.setStatus("complete");
        } catch (Exception e) {
        }
        return sufiMusic;
    }
}
