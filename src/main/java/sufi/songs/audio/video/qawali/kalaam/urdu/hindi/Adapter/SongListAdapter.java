/*
 * Backs a list of songs with rows that play a song when tapped and download it through the system
 * DownloadManager. Each getView call inflates a new row. If a stored SufiMusic record's URL
 * contains the song's URL, the row marks that song as downloading. It then starts a background
 * poller that queries DownloadManager and posts percent progress to the row's bar on the UI
 * thread. Download state lives on each AudioSongs object (flags, download id and poller thread),
 * so it outlasts row rebuilds. Starting a download enqueues it, stores a "pending" record and
 * starts a poller. Cancelling deletes the record, reloads the snapshot and removes the download.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.R;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.ActivitySongs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.AudioSongs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.SufiMusic;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.database.DBHandler;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.fragments.AudioPlayerFragment;

/**
 * Clicks write the activity's PlayerPosition and open its player panel, so the adapter is tied to
 * one ActivitySongs.
 */
public class SongListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<AudioSongs> AudioSongList;
    private DownloadManager downloadManager;
    ActivitySongs objSongActivity;
    ArrayList<SufiMusic> DownloadingSong;
    AudioPlayerFragment PlayerFragment;

    /**
     * PlayerFragment is copied from the activity once here, so it must already be set on
     * activitySongs when the adapter is built.
     */
    public SongListAdapter(Context context, ArrayList<AudioSongs> audioSongList, ActivitySongs activitySongs) {
        this.context = context;
        this.AudioSongList = audioSongList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.PlayerFragment = activitySongs.PlayerFragment;
        this.objSongActivity = activitySongs;
        this.downloadManager = (DownloadManager) activitySongs.getSystemService(Context.DOWNLOAD_SERVICE);
        // Read here and again after a cancel. Records that DBHandler stores later are not seen
        // until a new adapter is built, so rows rely on the in-memory flags on AudioSongs.
        this.DownloadingSong = getSongs();
    }

    @Override
    public int getCount() {
        return AudioSongList.size();
    }

    @Override
    public Object getItem(int i) {
        return AudioSongList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an item's id changes if the list is reordered.
        return i;
    }

    /**
     * The recycled view is ignored and a fresh row is inflated on every call. The listeners and
     * ProgressBar below therefore belong only to this row, and a running poller must be moved to
     * the new bar.
     */
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View row = inflater.inflate(R.layout.song_row, viewGroup, false);
        TextView songName = (TextView) row.findViewById(R.id.tv_song_name);
        songName.setTextColor(Color.WHITE);
        ImageView audioView = (ImageView) row.findViewById(R.id.iv_audio);
        final ImageView cancelView = (ImageView) row.findViewById(R.id.iv_cancel);
        final ImageView downloadView = (ImageView) row.findViewById(R.id.iv_download);
        final ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.progress);
        songName.setText(AudioSongList.get(position).getName());
        if (DownloadingSong != null) {
            for (SufiMusic record : DownloadingSong) {
                // Matching is by substring: a record matches when its URL contains the song URL.
                // When several records match, the last one in the list decides the id and the
                // complete flag.
                if (record.getUrl() != null && record.getUrl().contains(AudioSongList.get(position).getSongUrl())) {
                    AudioSongList.get(position).setIsDownload(true);
                    AudioSongList.get(position).setDownloadId(record.getDownloadId());
                    // Any other status, such as the "pending" stored on enqueue, counts as still
                    // downloading.
                    if (record.getStatus().equals("complete")) {
                        AudioSongList.get(position).setIsComplete(true);
                    } else {
                        AudioSongList.get(position).setIsComplete(false);
                    }
                }
            }
        }
        // True both for songs found in the snapshot and for songs flagged in memory by an earlier
        // download click.
        if (AudioSongList.get(position).isDownload()) {
            downloadView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // The old poller is interrupted and stops at its next loop check, so only the new
            // poller writes to the new bar. showProgressBar must run before start because that
            // call assigns the thread.
            if (AudioSongList.get(position).thread != null) {
                AudioSongList.get(position).thread.interrupt();
                AudioSongList.get(position).thread = null;
                showProgressBar(progressBar, position);
                AudioSongList.get(position).thread.start();
            } else {
                showProgressBar(progressBar, position);
                AudioSongList.get(position).thread.start();
            }
            // A finished download keeps its bar visible but hides the cancel icon.
            if (!AudioSongList.get(position).isComplete()) {
                cancelView.setVisibility(View.VISIBLE);
            } else {
                cancelView.setVisibility(View.GONE);
            }
        }
        audioView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // PlayerPosition is set before playback starts; the panel is opened only when it
                // is not already shown.
                objSongActivity.PlayerPosition = position;
                PlayerFragment.playAudioSong(AudioSongList.get(position));
                if (!objSongActivity.isPanelShown) {
                    objSongActivity.showAudioPlayer(true);
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is cleared first so that the notifyDataSetChanged below rebuilds this
                // row without a bar or a poller. The snapshot reloaded in cancleDownload no longer
                // holds the record, so getView will not set the flag again.
                AudioSongList.get(position).setIsDownload(false);
                cancleDownload(AudioSongList.get(position).getDownloadId(), position);
                progressBar.setVisibility(View.GONE);
                downloadView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                notifyDataSetChanged();
            }
        });
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                objSongActivity.PlayerPosition = position;
                PlayerFragment.playAudioSong(AudioSongList.get(position));
                if (!objSongActivity.isPanelShown) {
                    objSongActivity.showAudioPlayer(true);
                }
            }
        });
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spaces are encoded before parsing; for example "my song.mp3" becomes
                // "my%20song.mp3".
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(AudioSongList.get(position).getSongUrl().replace(" ", "%20")));
                // Saved as the song name, with any "/" made "_", plus ".mp3" in the app-specific
                // external Downloads folder.
                request.setDestinationInExternalFilesDir(objSongActivity, Environment.DIRECTORY_DOWNLOADS, AudioSongList.get(position).getName().replace("/", "_") + ".mp3");
                // The id returned by enqueue is what the poller, the stored record and cancel all
                // use, so it is saved before showProgressBar and insertIntoDatabse run.
                AudioSongList.get(position).setDownloadId(downloadManager.enqueue(request));
                downloadView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.VISIBLE);
                Toast.makeText(context, "Download Started", Toast.LENGTH_LONG).show();
                // This flag is set in memory because DownloadingSong is not reloaded after the
                // insert below. Later getView calls keep the bar only because of this flag.
                AudioSongList.get(position).setIsDownload(true);
                showProgressBar(progressBar, position);
                AudioSongList.get(position).thread.start();
                insertIntoDatabse(AudioSongList.get(position));
            }
        });
        return row;
    }

    /**
     * Deletes the stored record, reloads DownloadingSong, then removes the download from
     * DownloadManager, in that order. Any exception is printed and swallowed, so a failure stops
     * the remaining steps without telling the caller.
     */
    void cancleDownload(long downloadId, int i) {
        try {
            DBHandler dbHandler = new DBHandler(context);
            dbHandler.deleteSongByDownloadID(downloadId);
            DownloadingSong = getSongs();
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.remove(downloadId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a record with status "pending" for a download already enqueued; the download id must
     * already be set on audioSongs.
     */
    public void insertIntoDatabse(AudioSongs audioSongs) {
        SufiMusic sufiMusic = new SufiMusic();
        sufiMusic.setDownloadId(audioSongs.getDownloadId());
        sufiMusic.setUrl(audioSongs.getSongUrl());
        sufiMusic.setName(audioSongs.getName());
        sufiMusic.setStatus("pending");
        DBHandler dbHandler = new DBHandler(context);
        dbHandler.addSong(sufiMusic);
    }

    /**
     * Builds a new DBHandler on each call and returns its list as the new snapshot.
     */
    public ArrayList<SufiMusic> getSongs() {
        return new DBHandler(context).getAllSongs("");
    }

    /**
     * Only builds the poller and stores it in the song's thread field; callers start it. The
     * thread keeps this row's ProgressBar and position, and reads the download id from the song on
     * every pass.
     */
    private void showProgressBar(final ProgressBar progressBar, final int position) {
        AudioSongList.get(position).thread = new Thread(new Runnable() {
            int increment = 1;

            @Override
            public void run() {
                // Clears any interrupt flag left from before the start. The loop ends on success,
                // on failure, when getView interrupts this poller to replace it, or on one of the
                // caught exceptions; the cursor is closed on every path.
                Thread.interrupted();
                boolean done = false;
                while (!done && !Thread.currentThread().isInterrupted()) {
                    Cursor cursor = null;
                    try {
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(AudioSongList.get(position).getDownloadId());
                        cursor = downloadManager.query(query);
                        // Once the download is removed, for example by a cancel, the cursor has no
                        // rows. getInt then throws CursorIndexOutOfBoundsException, and the catch
                        // below ends the poller.
                        cursor.moveToFirst();
                        int bytesSoFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        // A failed download ends polling too.
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                            done = true;
                        }
                        // Multiplying by 100L keeps the product in long; 30,000,000 bytes times
                        // 100 would pass the int limit. For example, 2,500,000 of 5,000,000 bytes
                        // gives 250,000,000 / 5,000,000 = 50.
                        final int dlProgress = (int) (bytesSoFar * 100L / totalSize);
                        // ProgressBar and the song flags are updated on the UI thread, so each
                        // reading is posted there.
                        objSongActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dlProgress < 1) {
                                    // No progress reported yet: cycle the bar so it keeps moving
                                    // increment belongs to this poller and is changed only on the
                                    // UI thread. It wraps from 99 back to 1.
                                    progressBar.setProgress(increment++);
                                    if (increment > 99) {
                                        increment = 1;
                                    }
                                } else {
                                    progressBar.setProgress(dlProgress);
                                }
                                // Only a full 100 percent marks the song complete, and later
                                // getView calls then hide the cancel icon.
                                if (dlProgress > 99) {
                                    AudioSongList.get(position).setIsComplete(true);
                                }
                            }
                        });
                    } catch (CursorIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        return;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        return;
                    } finally {
                        // Runs on every pass, including passes that return from a catch.
                        if (cursor != null)
                            cursor.close();
                    }
                }
            }
        });
    }
}
