package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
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
import java.util.Iterator;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.R;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.ActivitySongs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.AudioSongs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.SufiMusic;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.database.DBHandler;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.fragments.AudioPlayerFragment;

/**
 * List adapter for song rows. Each row shows a song name, play and download controls, and a
 * progress bar whose state is rebuilt from the download records read from DBHandler.
 */
public class SongListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<AudioSongs> ArtestList;
    private DownloadManager downloadManager;
    ActivitySongs objSongActivity;
    ArrayList<SufiMusic> DownloadingSong;
    AudioPlayerFragment PlayerFragment;

    public SongListAdapter(Context context, ArrayList<AudioSongs> arrayList, ActivitySongs activitySongs) {
        this.context = context;
        this.ArtestList = arrayList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.PlayerFragment = activitySongs.PlayerFragment;
        this.objSongActivity = activitySongs;
        this.downloadManager = (DownloadManager) activitySongs.getSystemService(Context.DOWNLOAD_SERVICE);
        // Read here and again after a cancel. Records that DBHandler stores later are not seen
        // until a new adapter is built, so rows rely on the in-memory flags on AudioSongs.
        this.DownloadingSong = getSongs();
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.ArtestList.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        return this.ArtestList.get(i);
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored, so each set of
        // listeners captures only its own row's views.
        final View inflate = this.inflater.inflate(R.layout.song_row, viewGroup, false);
        TextView textView = (TextView) inflate.findViewById(R.id.tv_song_name);
        // -1 as an ARGB int is 0xFFFFFFFF, opaque white.
        textView.setTextColor(-1);
        ImageView audioView = (ImageView) inflate.findViewById(R.id.iv_audio);
        final ImageView cancelView = (ImageView) inflate.findViewById(R.id.iv_cancel);
        final ImageView downloadView = (ImageView) inflate.findViewById(R.id.iv_download);
        final ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.progress);
        textView.setText(this.ArtestList.get(position).getName());
        ArrayList<SufiMusic> arrayList = this.DownloadingSong;
        if (arrayList != null) {
            Iterator<SufiMusic> iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                SufiMusic next = iterator.next();
                // Matches when the stored URL contains this song's URL. If several records match,
                // the last one in the list decides the flags and the download ID.
                if (next.getUrl() != null && next.getUrl().contains(this.ArtestList.get(position).getSongUrl())) {
                    this.ArtestList.get(position).setIsDownload(true);
                    this.ArtestList.get(position).setDownloadId(next.getDownloadId());
                    // Only "complete" counts as finished. insertIntoDatabse writes "pending",
                    // which leaves the row incomplete.
                    if (next.getStatus().equals("complete")) {
                        this.ArtestList.get(position).setIsComplete(true);
                    } else {
                        this.ArtestList.get(position).setIsComplete(false);
                    }
                }
            }
        }
        if (this.ArtestList.get(position).isDownload()) {
            downloadView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // showProgressBar stores a new thread in this field, so it is non-null by the start()
            // call that follows. Any old poller is interrupted and replaced.
            if (this.ArtestList.get(position).thread != null) {
                this.ArtestList.get(position).thread.interrupt();
                this.ArtestList.get(position).thread = null;
                showProgressBar(progressBar, position);
                this.ArtestList.get(position).thread.start();
            } else {
                showProgressBar(progressBar, position);
                this.ArtestList.get(position).thread.start();
            }
            // Cancel is offered only while the download has not finished.
            if (!this.ArtestList.get(position).isComplete()) {
                cancelView.setVisibility(View.VISIBLE);
            } else {
                cancelView.setVisibility(View.GONE);
            }
        }
        audioView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SongListAdapter.this.objSongActivity.PlayerPosition = position;
                SongListAdapter.this.PlayerFragment.playAudioSong(SongListAdapter.this.ArtestList.get(position));
                if (!SongListAdapter.this.objSongActivity.isPanelShown) {
                    SongListAdapter.this.objSongActivity.showAudioPlayer(true);
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is cleared before notifyDataSetChanged. Otherwise the redraw would show
                // the progress bar again and start a poller.
                SongListAdapter.this.ArtestList.get(position).setIsDownload(false);
                SongListAdapter.this.cancleDownload(SongListAdapter.this.ArtestList.get(position).getDownloadId(), position);
                progressBar.setVisibility(View.GONE);
                downloadView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                SongListAdapter.this.notifyDataSetChanged();
            }
        });
        inflate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SongListAdapter.this.objSongActivity.PlayerPosition = position;
                SongListAdapter.this.PlayerFragment.playAudioSong(SongListAdapter.this.ArtestList.get(position));
                if (!SongListAdapter.this.objSongActivity.isPanelShown) {
                    SongListAdapter.this.objSongActivity.showAudioPlayer(true);
                }
            }
        });
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only spaces are escaped before parsing; other characters in the URL pass through
                // as they are.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(SongListAdapter.this.ArtestList.get(position).getSongUrl().replace(" ", "%20")));
                // Saved as the song name, with any "/" made "_", plus ".mp3" in the app-specific
                // external Downloads folder.
                request.setDestinationInExternalFilesDir(SongListAdapter.this.objSongActivity, Environment.DIRECTORY_DOWNLOADS, SongListAdapter.this.ArtestList.get(position).getName().replace("/", "_") + ".mp3");
                // The ID must be stored before the poller starts, because the poller queries
                // DownloadManager by this ID.
                SongListAdapter.this.ArtestList.get(position).setDownloadId(SongListAdapter.this.downloadManager.enqueue(request));
                downloadView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.VISIBLE);
                Toast.makeText(SongListAdapter.this.context, "Download Started", Toast.LENGTH_LONG).show();
                SongListAdapter.this.ArtestList.get(position).setIsDownload(true);
                SongListAdapter.this.showProgressBar(progressBar, position);
                SongListAdapter.this.ArtestList.get(position).thread.start();
                // The record starts as "pending".
                SongListAdapter.this.insertIntoDatabse(SongListAdapter.this.ArtestList.get(position));
            }
        });
        return inflate;
    }

    /**
     * Deletes the DBHandler record first, then the DownloadManager entry. Any exception is printed
     * and swallowed, and a failure in the delete also skips the remove.
     */
    void cancleDownload(long downloadId, int i) {
        try {
            DBHandler dBHandler = new DBHandler(this.context);
            dBHandler.deleteSongByDownloadID(downloadId);
            this.DownloadingSong = getSongs();
            DownloadManager manager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.remove(downloadId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertIntoDatabse(AudioSongs audioSongs) {
        SufiMusic sufiMusic = new SufiMusic();
        sufiMusic.setDownloadId(audioSongs.getDownloadId());
        sufiMusic.setUrl(audioSongs.getSongUrl());
        sufiMusic.setName(audioSongs.getName());
        sufiMusic.setStatus("pending");
        DBHandler dBHandler = new DBHandler(this.context);
        dBHandler.addSong(sufiMusic);
    }

    public ArrayList<SufiMusic> getSongs() {
        return new DBHandler(this.context).getAllSongs("");
    }

    /**
     * Builds the polling thread and stores it on the item without starting it. Callers must call
     * start() themselves.
     */
    private void showProgressBar(final ProgressBar progressBar, final int position) {
        this.ArtestList.get(position).thread = new Thread(new Runnable() {
            int increment = 1;

            @Override // java.lang.Runnable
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
                        query.setFilterById(SongListAdapter.this.ArtestList.get(position).getDownloadId());
                        cursor = SongListAdapter.this.downloadManager.query(query);
                        cursor.moveToFirst();
                        int bytesSoFar = cursor.getInt(cursor.getColumnIndex("bytes_so_far"));
                        int totalSize = cursor.getInt(cursor.getColumnIndex("total_size"));
                        // 8 is DownloadManager.STATUS_SUCCESSFUL; a failed download ends polling too
                        int status = cursor.getInt(cursor.getColumnIndex("status"));
                        if (status == 8 || status == DownloadManager.STATUS_FAILED) {
                            done = true;
                        }
                        // 100L makes the multiply run in long. Example: 2,500,000 of 10,000,000
                        // bytes gives 250,000,000 / 10,000,000 = 25.
                        final int dlProgress = (int) (bytesSoFar * 100L / totalSize);
                        SongListAdapter.this.objSongActivity.runOnUiThread(new Runnable() {
                            @Override // java.lang.Runnable
                            public void run() {
                                if (dlProgress < 1) {
                                    // No progress reported yet: cycle the bar so it keeps moving
                                    ProgressBar bar = progressBar;
                                    // increment belongs to this poller and is changed only on the
                                    // UI thread. It wraps from 99 back to 1.
                                    int current = increment;
                                    increment = current + 1;
                                    bar.setProgress(current);
                                    if (increment > 99) {
                                        increment = 1;
                                    }
                                } else {
                                    progressBar.setProgress(dlProgress);
                                }
                                // 100% sets the in-memory complete flag only. The stored record
                                // keeps its status.
                                if (dlProgress > 99) {
                                    SongListAdapter.this.ArtestList.get(position).setIsComplete(true);
                                }
                            }
                        });
                    } catch (CursorIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        return;
                    } catch (NullPointerException e2) {
                        e2.printStackTrace();
                        return;
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }
                }
            }
        });
    }
}
