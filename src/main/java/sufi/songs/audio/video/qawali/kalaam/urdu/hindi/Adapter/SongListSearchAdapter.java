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
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.AudioSongs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Constants;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.SufiMusic;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.database.DBHandler;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.fragments.AudioPlayerFragment;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.fragments.SearchAudioSongListFragment;

/**
 * Search-results version of the song list. It reports to SearchAudioSongListFragment and uses that
 * fragment's activity for DownloadManager, file paths and UI posts.
 */
public class SongListSearchAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<AudioSongs> ArtestList;
    private DownloadManager downloadManager;
    SearchAudioSongListFragment objSongActivity;
    ArrayList<SufiMusic> DownloadingSong;
    AudioPlayerFragment PlayerFragment;

    public SongListSearchAdapter(Context context, ArrayList<AudioSongs> arrayList, SearchAudioSongListFragment activitySongs) {
        this.context = context;
        this.ArtestList = arrayList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.PlayerFragment = activitySongs.PlayerFragment;
        this.objSongActivity = activitySongs;
        // getActivity() must be non-null here, so the adapter has to be built while the fragment
        // is attached.
        this.downloadManager = (DownloadManager) activitySongs.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // Snapshot taken at construction and again after a cancel. Downloads recorded afterwards
        // are known only through the flags on each AudioSongs.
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
        // Always inflates a new row and ignores the recycled view, so listeners never share views
        // across positions.
        View inflate = this.inflater.inflate(R.layout.song_row, viewGroup, false);
        TextView textView = (TextView) inflate.findViewById(R.id.tv_song_name);
        // -1 is opaque white (0xFFFFFFFF).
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
                // Substring match against the stored URL. With several matches, the last record
                // wins.
                if (next.getUrl() != null && next.getUrl().contains(this.ArtestList.get(position).getSongUrl())) {
                    this.ArtestList.get(position).setIsDownload(true);
                    this.ArtestList.get(position).setDownloadId(next.getDownloadId());
                    // Any status other than "complete", including the "pending" written below,
                    // keeps the cancel control visible.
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
            // showProgressBar assigns the new thread to this field before start() runs. A previous
            // poller is interrupted and replaced.
            if (this.ArtestList.get(position).thread != null) {
                this.ArtestList.get(position).thread.interrupt();
                this.ArtestList.get(position).thread = null;
                showProgressBar(progressBar, position);
                this.ArtestList.get(position).thread.start();
            } else {
                showProgressBar(progressBar, position);
                this.ArtestList.get(position).thread.start();
            }
            if (!this.ArtestList.get(position).isComplete()) {
                cancelView.setVisibility(View.VISIBLE);
            } else {
                cancelView.setVisibility(View.GONE);
            }
        }
        audioView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // PlayerPosition is static on the fragment class, so it is shared by every
                // instance.
                SearchAudioSongListFragment.PlayerPosition = position;
                SongListSearchAdapter.this.PlayerFragment.playAudioSong(SongListSearchAdapter.this.ArtestList.get(position));
                if (!SongListSearchAdapter.this.objSongActivity.isPanelShown) {
                    SongListSearchAdapter.this.objSongActivity.showAudioPlayer(true);
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download flag must be false before notifyDataSetChanged, or the redraw
                // restarts the progress display.
                SongListSearchAdapter.this.ArtestList.get(position).setIsDownload(false);
                SongListSearchAdapter.this.cancleDownload(SongListSearchAdapter.this.ArtestList.get(position).getDownloadId(), position);
                progressBar.setVisibility(View.GONE);
                downloadView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                SongListSearchAdapter.this.notifyDataSetChanged();
            }
        });

        inflate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only a tap on the row sets IsFavouriteOpen. The audio icon plays the same song
                // without setting it.
                Constants.IsFavouriteOpen = true;
                SearchAudioSongListFragment.PlayerPosition = position;
                SongListSearchAdapter.this.PlayerFragment.playAudioSong(SongListSearchAdapter.this.ArtestList.get(position));
                if (!SongListSearchAdapter.this.objSongActivity.isPanelShown) {
                    SongListSearchAdapter.this.objSongActivity.showAudioPlayer(true);
                }
            }
        });
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only spaces become %20; the rest of the URL is parsed as is.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(SongListSearchAdapter.this.ArtestList.get(position).getSongUrl().replace(" ", "%20")));
                // The file name is the song name, with any "/" made "_", and ".mp3" appended.
                request.setDestinationInExternalFilesDir(SongListSearchAdapter.this.objSongActivity.getActivity(), Environment.DIRECTORY_DOWNLOADS, SongListSearchAdapter.this.ArtestList.get(position).getName().replace("/", "_") + ".mp3");
                // Stored before the poller starts, because the poller filters its query by this
                // ID.
                SongListSearchAdapter.this.ArtestList.get(position).setDownloadId(SongListSearchAdapter.this.downloadManager.enqueue(request));
                downloadView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.VISIBLE);
                Toast.makeText(SongListSearchAdapter.this.context, "Download Started", Toast.LENGTH_LONG).show();
                SongListSearchAdapter.this.ArtestList.get(position).setIsDownload(true);
                SongListSearchAdapter.this.showProgressBar(progressBar, position);
                SongListSearchAdapter.this.ArtestList.get(position).thread.start();
                SongListSearchAdapter.this.insertIntoDatabse(SongListSearchAdapter.this.ArtestList.get(position));
            }
        });
        return inflate;
    }

    /**
     * Record removal comes first. An exception there skips DownloadManager.remove, and every
     * exception is only printed.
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
     * Creates and stores the poller but does not start it.
     */
    private void showProgressBar(final ProgressBar progressBar, final int position) {
        this.ArtestList.get(position).thread = new Thread(new Runnable() {
            int increment = 1;

            @Override // java.lang.Runnable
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
                        query.setFilterById(SongListSearchAdapter.this.ArtestList.get(position).getDownloadId());
                        cursor = SongListSearchAdapter.this.downloadManager.query(query);
                        cursor.moveToFirst();
                        // Column indices come from DownloadManager's cursor; "status" is read as
                        // an int and compared below.
                        int columnIndex = cursor.getColumnIndex("status");
                        int bytesSoFar = cursor.getInt(cursor.getColumnIndex("bytes_so_far"));
                        int totalSize = cursor.getInt(cursor.getColumnIndex("total_size"));
                        // 8 is DownloadManager.STATUS_SUCCESSFUL; a failed download ends polling too
                        int status = cursor.getInt(columnIndex);
                        if (status == 8 || status == DownloadManager.STATUS_FAILED) {
                            done = true;
                        }
                        // Long arithmetic avoids int overflow. For example, 750,000 of 3,000,000
                        // bytes gives 75,000,000 / 3,000,000 = 25.
                        final int dlProgress = (int) (bytesSoFar * 100L / totalSize);
                        SongListSearchAdapter.this.objSongActivity.getActivity().runOnUiThread(new Runnable() {
                            @Override // java.lang.Runnable
                            public void run() {
                                if (dlProgress < 1) {
                                    // No progress reported yet: cycle the bar so it keeps moving
                                    ProgressBar bar = progressBar;
                                    // Counts 1 to 99 and wraps, so the bar keeps moving while no
                                    // progress is reported.
                                    int current = increment;
                                    increment = current + 1;
                                    bar.setProgress(current);
                                    if (increment > 99) {
                                        increment = 1;
                                    }
                                } else {
                                    progressBar.setProgress(dlProgress);
                                }
                                // Marks only the in-memory item complete.
                                if (dlProgress > 99) {
                                    SongListSearchAdapter.this.ArtestList.get(position).setIsComplete(true);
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
