/*
 * Lets the user search for videos, play a chosen result, and download it while each row shows its
 * download progress. A search click runs YoutubeConnector on a worker thread and posts the results
 * to the main thread, where a list adapter is built over them. A row click resolves a stream link
 * with YouTubeExtractor and passes it to the player view. A local broadcast with
 * Constants.ACTION_DOWNLOADD calls startDownload, which enqueues the current stream URL with
 * DownloadManager, saves a pending song keyed by the video id, and starts a polling thread that
 * drives the row's progress bar. VideoID, Url, fileName and objTracker carry the selected video
 * from the row click through the extractor callback to startDownload.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.fragments;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.danikula.videocache.HttpProxyCacheServer;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

import s3player.Constants;
import s3player.GiraffePlayer;
import s3player.Option;
import s3player.PlayerListener;
import s3player.VideoInfo;
import s3player.VideoView;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.AdmobAds;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.R;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.FmtStreamMap;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.MainApp;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.RxYoutube;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.SufiMusic;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Utility;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.VideoItem;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.VolleySigltone;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.database.DBHandler;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.webservice.YoutubeConnector;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * State lives in instance fields shared by click listeners, receivers and background threads;
 * videosFound and VideoCount are the only static fields.
 */
public class SearchVideoSongListFragment extends Fragment {

    /**
     * Set by the list and url/title overloads of startPlaying; startDownload builds the saved
     * file's name from it.
     */
    String fileName = "";
    private Handler handler;
    /**
     * Replaced on the search thread and read on the main thread. Each item also holds its row's
     * download id, flags and polling thread.
     */
    private List<VideoItem> searchResults;
    /**
     * Static so that the static setListViewMargen can reach it; onDestroy sets it back to null.
     */
    private static ListView videosFound;
    private static int VideoCount;
    EditText inputSearch;
    public VideoView youTubeView;

    private DownloadManager downloadManager;
    AdmobAds adsObj;
    AdmobAds ad;
    Boolean IsAdsAvailable;
    HttpProxyCacheServer proxy;
    DBHandler db;
    /**
     * Song records from the database. They are reread after every add or delete so that getView
     * matches rows against current download state.
     */
    ArrayList<SufiMusic> DownloadingSong;
    /**
     * Id of the video from the last row click. startDownload also stores it as the saved song's
     * url, which is how rows find their download later.
     */
    String VideoID;
    ProgressDialog progress;
    ArrayAdapter<VideoItem> adapter;
    /**
     * Tracker for the selected video. It is replaced on each row click, and startDownload fills in
     * the download id and row position.
     */
    DownloadTracker objTracker;
    /**
     * Stream URL of the selected video. A row click clears it, the extraction callback sets it
     * again, and startDownload downloads from it.
     */
    String Url;
    boolean isFullScreen, LoadFirst;
    RelativeLayout Banner_Adview;
    LinearLayout header;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.video_search, container, false);

        adsObj = new AdmobAds(getActivity());
        IsAdsAvailable = false;
        VideoID = "";
        LoadFirst = true;
        handler = new Handler();
        db = new DBHandler(getActivity());
        objTracker = new DownloadTracker();
        // getSongs reads through db, so db must already be assigned on the line above.
        DownloadingSong = getSongs();
        youTubeView = (VideoView) root.findViewById(R.id.youtube_view);
        header = (LinearLayout) root.findViewById(R.id.search_layout);
        videosFound = (ListView) root.findViewById(R.id.listivew);
        inputSearch = (EditText) root.findViewById(R.id.inputsearch);

        Banner_Adview = (RelativeLayout) root.findViewById(R.id.banner);
        Button btnSearch = (Button) root.findViewById(R.id.search_audio);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is followed by "sufi kalam", then spaces become '+'. For
                // example, "dama dam" becomes "dama+dam+sufi+kalam".
                String searchText = (inputSearch.getText() + " sufi kalam").replace(" ", "+");

                progress = new ProgressDialog(getActivity(), R.style.MyTheme);
                progress.setCancelable(true);
                progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                progress.show();

                searchOnYoutube(searchText);

                // This receiver is registered on each search click and removed in onDestroy.
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("download_fail"));
                hidesoftkeyboard();
            }
        });

        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        isFullScreen = false;
        youTubeView.setVisibility(View.GONE);
        proxy = MainApp.getProxy();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.BROADCAST);
        filter.addAction(Constants.ACTION_DOWNLOADD);
        // LocalBroadcastManager.getInstance keeps one instance per application, so onDestroy can
        // unregister both receivers through the application context.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(listener, filter);

        return root;
    }

    /**
     * Rereads the saved songs and redraws the list so rows show the changed download state.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           DownloadingSong = getSongs();
           adapter.notifyDataSetChanged();
        }
    };

    private BroadcastReceiver listener=new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("TAG Video", "onReceive: "+intent.getAction());
            // Only ACTION_DOWNLOADD starts a download. BROADCAST is received but only logged.
            if(intent.getAction().equals(Constants.ACTION_DOWNLOADD)) {
               startDownload();
            }
            }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
                super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(listener);
        // Clearing the static field stops the destroyed list from outliving the fragment. After
        // this point, setListViewMargen needs a newly created view before it is called.
        videosFound = null;
    }


    /**
     * The search runs off the main thread. The handler was created in onCreateView on the main
     * thread, so updateVideosFound runs on the UI thread, unless the screen was left meanwhile.
     */
    private void searchOnYoutube(final String keywords) {
        new Thread() {
            public void run() {
                try {
                    YoutubeConnector yc = new YoutubeConnector();
                    searchResults = yc.search(keywords);

                    handler.post(new Runnable() {
                        public void run() {
                            // Skips the update when the fragment is no longer attached, since
                            // updateVideosFound uses getActivity.
                            if (getActivity() != null)
                                updateVideosFound();
                        }
                    });
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void updateVideosFound() {
        // The dialog is dismissed before the empty check. A null or empty result keeps the
        // previous adapter and list.
        progress.dismiss();

        if (searchResults == null || searchResults.size() < 1)
            return;
        else {

            // A new adapter is built for each search. Rows read searchResults directly instead of
            // the adapter's item.
            adapter = new ArrayAdapter<VideoItem>(getActivity().getApplicationContext(), R.layout.video_item, searchResults) {

                // Each position gets its own view type, because getItemViewType returns the
                // position. ListView therefore only hands back a recycled row for the same
                // position, so a row's progress bar always belongs to one item.
                public int getViewTypeCount() {
                    return getCount();
                }

                @Override
                public View getView(final int position, final View convertView, ViewGroup parent) {

                    View row = convertView;
                    if (row == null) {
                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        row = inflater.inflate(R.layout.video_item, parent, false);
                    }
                    final NetworkImageView thumbnail = (NetworkImageView) row.findViewById(R.id.video_thumbnail);
                    final TextView title = (TextView) row.findViewById(R.id.video_title);
                    final ImageView cancel = (ImageView) row.findViewById(R.id.iv_cancel);
                    final VideoItem searchResult = searchResults.get(position);
                    // Stores the row index on the item itself.
                    searchResults.get(position).position=position;
                    final ProgressBar progress = (ProgressBar) row.findViewById(R.id.progress);
                    final RelativeLayout parentLay = (RelativeLayout) row.findViewById(R.id.rrParent);

                    VolleySigltone.getInstance(getActivity());
                    ImageLoader imageLoader = VolleySigltone.getImageLoader();
                    thumbnail.setImageUrl(searchResults.get(position).getThumbnailURL(),imageLoader);
                    title.setText(searchResult.getTitle());

                    if (DownloadingSong != null) {
                        for (SufiMusic obj : DownloadingSong) {
                            if (obj.getUrl() != null) {
                                // Saved songs keep the video id in their url field (see
                                // startDownload), so this matches a row to its download record.
                                // Each match gets a tracker of its own; the shared objTracker
                                // stays with the selected video. The row's previous poller is
                                // interrupted and replaced.
                                if (obj.getUrl().equals(searchResult.getId())) {

                                    DownloadTracker rowTracker = new DownloadTracker();
                                    searchResults.get(position).isDownload = true;
                                    rowTracker.setCurrentPlayPosition(position);
                                    rowTracker.setDownloadID(obj.getDownloadId());
                                    searchResults.get(rowTracker.getCurrentPlayPosition()).DownloadID = obj.getDownloadId();
                                    if (obj.getStatus().equals("complete")) {
                                        searchResults.get(rowTracker.getCurrentPlayPosition()).isComplete = true;
                                    } else
                                        searchResults.get(rowTracker.getCurrentPlayPosition()).isComplete = false;
                                    rowTracker.DownloadBar = (ProgressBar) row.findViewById(R.id.progress);
                                    if (searchResults.get(position).thread != null)
                                        searchResults.get(position).thread.interrupt();
                                    showProgressBar(rowTracker);
                                    // showProgressBar only creates the thread, so it is started
                                    // here. getView runs on every redraw, so each redraw of a
                                    // matched row replaces its poller with a new one.
                                    searchResults.get(position).thread.start();
                                }
                            }
                        }
                    }

                    if (searchResults.get(position).isDownload) {
                        if (searchResults.get(position).isComplete) {
                            cancel.setVisibility(View.INVISIBLE);
                        } else {
                            cancel.setVisibility(View.VISIBLE);
                        }
                    }
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // cancleDownload deletes the record and reloads DownloadingSong before
                            // the redraw, so the match loop in getView no longer sets isDownload
                            // back to true for this row.
                            searchResults.get(position).isDownload = false;

                            cancleDownload(searchResults.get(position).DownloadID, position);
                            progress.setVisibility(View.GONE);
                            cancel.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }
                    });
                    parentLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            VideoID = searchResults.get(position).getId();
                            Url = "";
                            // The player stays disabled until a startPlaying overload enables it
                            // again once a link has resolved.
                            youTubeView.setEnabled(false);
                            db.getVideoByID("VideoID");

                            if (youTubeView.getVisibility() == View.GONE)
                                youTubeView.setVisibility(View.VISIBLE);
                            Glide.with(getActivity())
                                    .load(searchResults.get(position).getThumbnailURL())
                                    .thumbnail(0.5f)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(youTubeView.getCoverView());

                            // A fresh tracker lets the previous video's download keep its own
                            // tracker and poller.
                            objTracker = new DownloadTracker();
                            objTracker.DownloadBar = (ProgressBar) v.findViewById(R.id.progress);
                            objTracker.setCurrentPlayPosition(position);
                            VideoCount++;
                            getYoutubeLink(VideoID);


                            // Extraction is asynchronous, so current playback pauses while the new
                            // link is still being resolved.
                            if (youTubeView.getPlayer() != null && youTubeView.getPlayer().isPlaying())
                                youTubeView.getPlayer().pause();

                        }
                    });
                    return row;

                }

                public int getItemViewType(int position) {
                    return position;
                }

            };

            videosFound.setAdapter(adapter);
            adapter.notifyDataSetChanged();


        }

    }

    /**
     * Deletes the song record by download id, reloads DownloadingSong and removes the download
     * from DownloadManager. Any exception is printed and the rest of the steps are skipped.
     */
    void cancleDownload(long id, int pos) {

        try {
            db = new DBHandler(getActivity());
            db.deleteSongByDownloadID(id);
            DownloadingSong = getSongs();
            DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            dm.remove(id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Plays the first format, then saves every format in the list under the current VideoID.
     */
    private void playVideo(final List<FmtStreamMap> fmtStreamMapArrayList) {

        if (fmtStreamMapArrayList != null && fmtStreamMapArrayList.size() > 0) {
            startPlaying(fmtStreamMapArrayList);

            for (int k = 0; k < fmtStreamMapArrayList.size(); k++)
                db.addVideo(fmtStreamMapArrayList.get(k), VideoID);
        }
    }

    void startPlaying(List<FmtStreamMap> fmtStreamMapArrayList) {
        // Only the first entry is played.
        Url = fmtStreamMapArrayList.get(0).url;
        // The stream is played through the local proxy URL that HttpProxyCacheServer returns for
        // it.
        String proxyUrl = proxy.getProxyUrl(Url);

        VideoInfo info = new VideoInfo(Uri.parse(proxyUrl))
                .setTitle(fmtStreamMapArrayList.get(0).title + "." + fmtStreamMapArrayList.get(0).extension)
                .setAspectRatio(0);

        // 30 * 1000 * 1000 is 30,000,000. ffmpeg reads its "timeout" option in microseconds, so
        // this is 30 seconds.
        info.addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 30 * 1000 * 1000l))
                .addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1l))
                .addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "multiple_requests", 1l))
                .addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "headers", "Connection: keep-alive\r\n"))
                .setShowTopBar(true);

        // Each format in the list is passed to setFingerprint in order.
        for (int i = 0; i < fmtStreamMapArrayList.size(); i++)
            info.setFingerprint(fmtStreamMapArrayList.get(i));

        fileName = fmtStreamMapArrayList.get(0).title + "." + fmtStreamMapArrayList.get(0).extension;
        info.setBgColor(Color.BLACK);

        // The info is set on the view before the player starts; the view is enabled and shown only
        // after that.
        youTubeView.videoInfo(info);
        youTubeView.getPlayer().start();
        youTubeView.setEnabled(true);
        youTubeView.setVisibility(View.VISIBLE);
        // Every callback is empty, and onInfo and onError return false.
        youTubeView.setPlayerListener(new PlayerListener() {
            @Override
            public void onPreparing(GiraffePlayer player) {

            }

            @Override
            public void onPrepared(GiraffePlayer player) {

            }

            @Override
            public void onBufferingUpdate(GiraffePlayer player, int percent) {

            }

            @Override
            public boolean onInfo(GiraffePlayer player, int what, int extra) {
                return false;
            }

            @Override
            public void onCompletion(GiraffePlayer player) {

            }

            @Override
            public void onSeekComplete(GiraffePlayer player) {

            }

            @Override
            public boolean onError(GiraffePlayer player, int what, int extra) {
                return false;
            }

            @Override
            public void onStart(GiraffePlayer player) {

            }

            @Override
            public void onPause(GiraffePlayer player) {

            }

            @Override
            public void onRelease(GiraffePlayer player) {

            }

            @Override
            public void onTimedText(GiraffePlayer player, IjkTimedText text) {

            }

            @Override
            public void onCurrentStateChange(int oldState, int newState) {

            }

            @Override
            public void onTargetStateChange(int oldState, int newState) {

            }

            @Override
            public void onDisplayModelChange(int oldModel, int newModel) {

            }
        });
    }

    /**
     * Single-format overload. Unlike the list version, it sets no fingerprint, fileName or
     * listener.
     */
    void startPlaying(FmtStreamMap fmtStreamMapArrayList) {

        Url = fmtStreamMapArrayList.url;
        String proxyUrl = proxy.getProxyUrl(Url);

        VideoInfo info = new VideoInfo(Uri.parse(proxyUrl))
                .setTitle(fmtStreamMapArrayList.title + "." + fmtStreamMapArrayList.extension)
                .setAspectRatio(0);

        info.addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 30 * 1000 * 1000l))
                .addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1l))
                .addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "multiple_requests", 1l))
                .addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "headers", "Connection: keep-alive\r\n"))
                .setShowTopBar(true);

        info.setBgColor(Color.BLACK);

        youTubeView.videoInfo(info);
        youTubeView.getPlayer().start();
        youTubeView.setEnabled(true);
        youTubeView.setVisibility(View.VISIBLE);
    }

    void playSignatureUrl(final FmtStreamMap fmtStreamMap) {

        // onNext replaces the format's url with the parsed value and plays it. Errors are only
        // printed, so nothing plays.
        RxYoutube.parseDownloadUrl(fmtStreamMap, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(String s) {
                fmtStreamMap.url = s;
                startPlaying(fmtStreamMap);
            }
        });
    }

    public ArrayList<SufiMusic> getSongs() {
        return db.getAllSongs("");

    }

    private void resetPageToPortrait() {
        // Only a landscape request is changed; any other orientation is left as it is.
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            isFullScreen = false;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void showProgressBar(final DownloadTracker tracker) {
        // The thread is only created and stored on the row's item here, never started. Callers
        // must call start() on it afterwards, as getView and startDownload do. The tracker's id,
        // position and bar are copied now, so a later change to the tracker doesn't move the thread.
        final long downloadID = tracker.getDownloadID();
        final int position = tracker.getCurrentPlayPosition();
        final ProgressBar downloadBar = tracker.DownloadBar;
        // Storing the thread on the item lets getView interrupt it and the callers start it.
        searchResults.get(position).thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Clears any pending interrupt flag on this thread before polling starts; a later
                // interrupt, from getView replacing this poller, ends the loop.
                Thread.interrupted();
                boolean downloading = true;
                while (downloading && !Thread.currentThread().isInterrupted()) {
                    Cursor cursor = null;
                    try {


                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(downloadID);

                        // Each pass runs a fresh query for the copied id and closes the cursor in
                        // finally.
                        cursor = downloadManager.query(q);
                        if (cursor == null)
                            return;
                        cursor.moveToFirst();
                        int bytes_downloaded = cursor.getInt(cursor
                                .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        // A success or failure status ends the loop after this pass, so the final
                        // progress value is still posted.
                        if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                            downloading = false;
                        }
                        if (bytes_total > 0) {
                            // Multiplying by a long keeps the product from overflowing an int. For
                            // example, 30,000,000 bytes times 100 is larger than
                            // Integer.MAX_VALUE; 15,000,000 of 60,000,000 bytes gives 25.
                            final int dl_progress = (int) ((bytes_downloaded * 100l) / bytes_total);
                            // If the fragment has been detached, getActivity returns null here and
                            // the NullPointerException handler ends the thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (downloadBar != null)
                                        downloadBar.setProgress(dl_progress);

                                    // Only a computed value of 100 marks this thread's item
                                    // complete, which hides its cancel icon on the next redraw.
                                    if (dl_progress > 99) {

                                        searchResults.get(position).isComplete = true;
                                    }
                                }
                            });

                        }
                    } catch (CursorIndexOutOfBoundsException ex1) {
                        // An empty cursor ends the loop here, as after cancleDownload removes the
                        // download from DownloadManager.
                        ex1.printStackTrace();
                        break;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        return;
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }

                }

            }
        });
    }

    /**
     * Holds the download id, row position and progress bar that showProgressBar copies into its
     * polling thread.
     */
    class DownloadTracker {
        int CurrentPlayPosition = 0;
        long DownloadID = 0;
        ImageView cancel;

        public ProgressBar DownloadBar;

        public int getCurrentPlayPosition() {
            return CurrentPlayPosition;
        }

        public void setCurrentPlayPosition(int currentPlayPosition) {
            CurrentPlayPosition = currentPlayPosition;
        }

        public long getDownloadID() {
            return DownloadID;
        }

        public void setDownloadID(long downloadID) {
            DownloadID = downloadID;
        }
    }

    /**
     * Replaces the list's layout params: wrap-content width, match-parent height, no bottom
     * margin, placed above the banner. Any earlier rules on the list are dropped.
     */
    public static void setListViewMargen(int left,int top,int right)
    {
        RelativeLayout.LayoutParams lp_pb = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp_pb.setMargins(left,top,right, 0);
        lp_pb.addRule(RelativeLayout.ABOVE, R.id.banner);
        videosFound.setLayoutParams(lp_pb);
    }
    /**
     * Asks adsObj to show an interstitial. Any exception is printed and ignored.
     */
    void showAdColonyAds() {

        try {
                adsObj.RandomizeInterestitial();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void hidesoftkeyboard() {
        // Does nothing when no view has focus.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    void startDownload() {
        // Url is empty after a row click until the extractor callback sets it.
        if (!Utility.isEmpty(Url)) {
            DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
            DBHandler tmpDbObj = new DBHandler(getActivity());
            SufiMusic pending = tmpDbObj.getSongsByUrl(VideoID, "pending");
            // With no pending record the filter uses -1, so the query finds no row for this video.
            myDownloadQuery.setFilterById(pending == null ? -1 : pending.getDownloadId());
            Cursor c = downloadManager.query(myDownloadQuery);

            boolean isDownloading = false;
            // A row for this video's pending download means it is still known to
            // DownloadManager; other videos' downloads do not count.
            if (c.moveToFirst() && c.getCount() > 0)
                isDownloading = true;
            c.close();

            // A completed record is checked before the in-progress state, so it wins when both
            // apply.
            SufiMusic completedSongs = tmpDbObj.getSongsByUrl(VideoID, "complete");

            if (completedSongs != null) {
                Toast.makeText(getActivity(), "Song is Already in download list", Toast.LENGTH_SHORT).show();
                return;
            }

            if (isDownloading) {
                Toast.makeText(getActivity(), "Song already downloading....", Toast.LENGTH_SHORT).show();
                return;
            }

            // The file goes to the app's external files directory under Downloads.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(Url));
            // fileName already carries an extension from the list overload of startPlaying. A
            // title "Song" with extension "mp4" gives "Song.mp4.mp4". Any "/" becomes "_".
            request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, fileName.replace("/", "_") + ".mp4");
            // The id returned by enqueue is what the poller and the saved record use.
            objTracker.setDownloadID(downloadManager.enqueue(request));
            Toast.makeText(getActivity(), "Download Started", Toast.LENGTH_LONG).show();
            // The row updated is the playing video's.
            for (int i = 0; i < searchResults.size(); i++) {
                if (searchResults.get(i).getId().equals(VideoID)) {
                    objTracker.setCurrentPlayPosition(i);
                }
            }

            // Must run after the id and position are set, because showProgressBar copies them into
            // the thread.
            showProgressBar(objTracker);
            searchResults.get(objTracker.getCurrentPlayPosition()).DownloadID = objTracker.getDownloadID();
            searchResults.get(objTracker.getCurrentPlayPosition()).thread.start();
            searchResults.get(objTracker.getCurrentPlayPosition()).isDownload = true;
            SufiMusic obj = new SufiMusic();
            obj.setDownloadId(objTracker.getDownloadID());
            obj.setUrl(VideoID);
            obj.setStatus("pending");
            // Saved with the video id as url and status "pending". This is the record getView and
            // later startDownload calls match against.
            tmpDbObj.addSong(obj);
            DownloadingSong = getSongs();
            adapter.notifyDataSetChanged();
        }
    }

    void getYoutubeLink(String videoID) {

        // The id is appended to a watch URL, which the extractor resolves into per-format stream
        // files.
        String youtubeLink = "http://youtube.com/watch?v=" + videoID;

        YouTubeExtractor mExtractor = new YouTubeExtractor(getActivity()) {

            @Override
            public void onExtractionComplete(SparseArray<YtFile> sparseArray, VideoMeta videoMeta) {
                // With no result nothing plays, and Url stays empty after the row click.
                if (sparseArray == null) {
                    return;
                }

                for (int i = 0; i < sparseArray.size(); i++) {
                    YtFile ytFile = sparseArray.get(sparseArray.keyAt(i));
                    // The first format with height -1 or 360 is played, and the loop stops there.
                    int height = ytFile.getFormat().getHeight();

                    if (height == -1 || height == 360) {
                        Url = ytFile.getUrl();
                        startPlaying(Url, videoMeta.getTitle());
                        break;
                    }
                }
            }
        };
        mExtractor.extract(youtubeLink, true, true);

    }


    /**
     * Unlike the other overloads, this one plays the URL directly without the proxy.
     */
    void startPlaying(String url, String title) {

        VideoInfo info = new VideoInfo(Uri.parse(url))
                .setTitle(title)
                .setAspectRatio(0);

        info.addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 30 * 1000 * 1000l))
                .addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1l))
                .addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "multiple_requests", 1l))
                .addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "headers", "Connection: keep-alive\r\n"))
                .setShowTopBar(true);

        // Only the title is stored, so startDownload names the file title plus ".mp4". For
        // example, "Dama Dam" becomes "Dama Dam.mp4", and "A/B" becomes "A_B.mp4".
        fileName = title;
        info.setBgColor(Color.BLACK);

        youTubeView.videoInfo(info);
        youTubeView.getPlayer().start();
        youTubeView.setEnabled(true);
        youTubeView.setVisibility(View.VISIBLE);
    }
}
