/*
 * Serves search results as song rows that play a song when tapped and download it through the
 * system DownloadManager. It reports clicks to a SearchAudioSongListFragment rather than an
 * activity. Each getView call inflates a new row and looks up the song in a snapshot of stored
 * SufiMusic records. If the song is downloading, it starts a poller thread that reads
 * DownloadManager and posts percent progress to the row on the UI thread. Flags, download id and
 * poller thread are kept on each AudioSongs, so they outlast row rebuilds. A download click
 * enqueues the request and stores a "pending" record. A cancel deletes that record, reloads the
 * snapshot and removes the download.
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
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.AudioSongs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Constants;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.SufiMusic;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.database.DBHandler;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.fragments.AudioPlayerFragment;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.fragments.SearchAudioSongListFragment;

/**
 * Clicks write the static SearchAudioSongListFragment.PlayerPosition and use the fragment's panel
 * state.
 */
public class SongListSearchAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<AudioSongs> AudioSongList;
    private DownloadManager downloadManager;
    SearchAudioSongListFragment objSongFragment;
    ArrayList<SufiMusic> DownloadingSong;
    AudioPlayerFragment PlayerFragment;

    /**
     * PlayerFragment is read from songFragment only here, and getActivity must be non-null here,
     * so the fragment must be attached with its player set.
     */
    public SongListSearchAdapter(Context context, ArrayList<AudioSongs> audioSongList, SearchAudioSongListFragment songFragment) {
        this.context = context;
        this.AudioSongList = audioSongList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.PlayerFragment = songFragment.PlayerFragment;
        this.objSongFragment = songFragment;
        this.downloadManager = (DownloadManager) songFragment.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // Snapshot taken at construction and again after a cancel. Downloads recorded afterwards
        // are known only through the flags on each AudioSongs.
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
        // Ids equal positions and shift whenever the list changes.
        return i;
    }

    /**
     * convertView is not reused; each call inflates a new row. Any running poller therefore has to
     * be restarted against this row's ProgressBar.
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
                // A record matches when its URL contains the song URL as a substring. If more than
                // one matches, the last one sets the id and completion.
                if (record.getUrl() != null && record.getUrl().contains(AudioSongList.get(position).getSongUrl())) {
                    AudioSongList.get(position).setIsDownload(true);
                    AudioSongList.get(position).setDownloadId(record.getDownloadId());
                    // "pending", the status written on enqueue, and any other value count as
                    // unfinished.
                    if (record.getStatus().equals("complete")) {
                        AudioSongList.get(position).setIsComplete(true);
                    } else {
                        AudioSongList.get(position).setIsComplete(false);
                    }
                }
            }
        }
        // Covers songs matched in the snapshot and songs flagged by a download click made since
        // the snapshot was taken.
        if (AudioSongList.get(position).isDownload()) {
            downloadView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // Interrupting makes the previous poller stop at its next loop check. The replacement
            // is created by showProgressBar, which must run before start.
            if (AudioSongList.get(position).thread != null) {
                AudioSongList.get(position).thread.interrupt();
                AudioSongList.get(position).thread = null;
                showProgressBar(progressBar, position);
                AudioSongList.get(position).thread.start();
            } else {
                showProgressBar(progressBar, position);
                AudioSongList.get(position).thread.start();
            }
            // The cancel icon is shown only while the download is unfinished.
            if (!AudioSongList.get(position).isComplete()) {
                cancelView.setVisibility(View.VISIBLE);
            } else {
                cancelView.setVisibility(View.GONE);
            }
        }
        audioView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Unlike a row click, tapping the audio icon leaves Constants.IsFavouriteOpen
                // unchanged.
                SearchAudioSongListFragment.PlayerPosition = position;
                PlayerFragment.playAudioSong(AudioSongList.get(position));
                if (!objSongFragment.isPanelShown) {
                    objSongFragment.showAudioPlayer(true);
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag before notifyDataSetChanged makes the rebuilt row show the
                // download icon and start no poller.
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
                // Set only on a row click, before playback starts.
                Constants.IsFavouriteOpen = true;
                SearchAudioSongListFragment.PlayerPosition = position;
                PlayerFragment.playAudioSong(AudioSongList.get(position));
                if (!objSongFragment.isPanelShown) {
                    objSongFragment.showAudioPlayer(true);
                }
            }
        });
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only spaces are encoded, e.g. "a b.mp3" becomes "a%20b.mp3".
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(AudioSongList.get(position).getSongUrl().replace(" ", "%20")));
                // The file name is the song name, with any "/" made "_", and ".mp3" appended.
                request.setDestinationInExternalFilesDir(objSongFragment.getActivity(), Environment.DIRECTORY_DOWNLOADS, AudioSongList.get(position).getName().replace("/", "_") + ".mp3");
                // The enqueue id must be stored before the poller starts and before the record is
                // inserted, since both read it from the song.
                AudioSongList.get(position).setDownloadId(downloadManager.enqueue(request));
                downloadView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.VISIBLE);
                Toast.makeText(context, "Download Started", Toast.LENGTH_LONG).show();
                // Kept in memory because the snapshot is not refreshed after this download is
                // recorded.
                AudioSongList.get(position).setIsDownload(true);
                showProgressBar(progressBar, position);
                AudioSongList.get(position).thread.start();
                insertIntoDatabse(AudioSongList.get(position));
            }
        });
        return row;
    }

    /**
     * Order: delete the stored record, refresh the snapshot so getView stops matching the song,
     * then remove the download. Any exception is printed and swallowed, skipping the steps after
     * it.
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
     * Writes status "pending" with the download id, URL and name; call only after enqueue has set
     * the id.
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
     * A new DBHandler is created for each call.
     */
    public ArrayList<SufiMusic> getSongs() {
        return new DBHandler(context).getAllSongs("");
    }

    /**
     * Creates the poller and stores it on the song without starting it. It keeps this row's bar
     * and position, and reads the download id from the song on each pass.
     */
    private void showProgressBar(final ProgressBar progressBar, final int position) {
        AudioSongList.get(position).thread = new Thread(new Runnable() {
            int increment = 1;

            @Override
            public void run() {
                // Clears a pending interrupt from before the start. The loop ends on success, on
                // failure, when getView interrupts this poller to replace it, or on a caught
                // exception; the cursor is closed on every path.
                Thread.interrupted();
                boolean done = false;
                while (!done && !Thread.currentThread().isInterrupted()) {
                    Cursor cursor = null;
                    try {
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(AudioSongList.get(position).getDownloadId());
                        cursor = downloadManager.query(query);
                        // For a removed download the cursor is empty, so getInt throws
                        // CursorIndexOutOfBoundsException and the catch ends the poller.
                        cursor.moveToFirst();
                        int bytesSoFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        // A failed download ends polling too.
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                            done = true;
                        }
                        // The 100L makes the multiplication long, so large sizes do not pass the
                        // int limit. For example, 750,000 of 3,000,000 bytes gives 75,000,000 /
                        // 3,000,000 = 25.
                        final int dlProgress = (int) (bytesSoFar * 100L / totalSize);
                        // The bar and the song's completion flag are changed on the UI thread.
                        objSongFragment.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dlProgress < 1) {
                                    // No progress reported yet: counts 1 to 99 and wraps, so the
                                    // bar keeps moving.
                                    progressBar.setProgress(increment++);
                                    if (increment > 99) {
                                        increment = 1;
                                    }
                                } else {
                                    progressBar.setProgress(dlProgress);
                                }
                                // The song is marked complete only at 100 percent, which hides the
                                // cancel icon on the next getView.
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
                        // Closes each pass's cursor, including passes that leave through a catch.
                        if (cursor != null)
                            cursor.close();
                    }
                }
            }
        });
    }
}
