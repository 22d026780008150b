/*
 * Searches YouTube for the singer passed in the starting intent, lists the results, plays a tapped
 * video in the embedded player and downloads the playing video through DownloadManager. The search
 * runs on a worker thread and hands its results to updateVideosFound through the main-thread
 * handler. A row tap sets VideoID and clears Url, and getYoutubeLink then sets Url and fileName
 * once a stream is found. A download request arrives as a local broadcast and reaches
 * startDownload, which reads that shared state, so it does nothing until a stream has been
 * resolved. Download records in DBHandler, keyed by video id, let getView give each row a polling
 * thread from showProgressBar again after a redraw.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.youtube.player.YouTubeBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

import s3player.Constants;
import s3player.GiraffePlayer;
import s3player.Option;
import s3player.PlayerListener;
import s3player.PlayerManager;
import s3player.VideoInfo;
import s3player.VideoView;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.AdmobAds;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Interfaces.ServiceResponse;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.R;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.CustomMediaControler;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.FmtStreamMap;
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
 * Implements ServiceResponse for callbacks, and keeps the screen state in fields that the player
 * callbacks, broadcast receivers and list rows all read and overwrite.
 */
public class YoutubeActivity extends YouTubeBaseActivity implements ServiceResponse {
    String VideoID;
    private static int VideoCount;
    private List<VideoItem> searchResults;
    /**
     * Static so that the static setListViewMargen can reach it; it is only set once onCreate has
     * run.
     */
    private static ListView videosFound;
    private Handler handler;
    private CustomMediaControler mController;
    private VideoView youTubeView;
    Boolean IsAdsAvailable;
    RelativeLayout Banner_Adview;
    AdmobAds adsObj;
    ArrayAdapter<VideoItem> adapter;
    AdmobAds ad;
    ImageButton btn_back, btn_home;
    TextView tv_Artest_Name;
    RelativeLayout header;
    boolean isFullScreen;
    private DownloadManager downloadManager;
    /**
     * Url is the stream of the video now chosen. It is empty from a row tap until extraction
     * succeeds, and startDownload does nothing while it is empty. fileName is the title later used
     * for the download's file name.
     */
    String Url, fileName;
    DBHandler db;
    /**
     * Snapshot of the stored download records that getView matches rows against. It is reloaded
     * after every add, delete or "download_fail" broadcast.
     */
    ArrayList<SufiMusic> DownloadingSong;
    /**
     * Single tracker that every startDownload call reuses. Its row position carries over between
     * calls, and it is 0 before the first match.
     */
    DownloadTracker objTracker;
    ProgressDialog progress;
    boolean LoadFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and requestFeature are set before super.onCreate and setContentView,
        // because window features cannot be requested once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        // Adds the option to PlayerManager's default video info, so it applies to players built
        // from that default and not only to the VideoInfo objects made in startPlaying.
        Option fullInfoOption = Option.create(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "multiple_requests", 1l);
        PlayerManager.getInstance().getDefaultVideoInfo().addOption(fullInfoOption);

        adsObj = new AdmobAds(this);
        IsAdsAvailable = false;
        VideoID = "";
        LoadFirst = true;

        db = new DBHandler(YoutubeActivity.this);
        DownloadingSong = getSongs();
        objTracker = new DownloadTracker();
        youTubeView = (VideoView) findViewById(R.id.youtube_view);
        videosFound = (ListView) findViewById(R.id.listivew);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_home = (ImageButton) findViewById(R.id.btn_home);
        header = (RelativeLayout) findViewById(R.id.header);
        tv_Artest_Name = (TextView) findViewById(R.id.tv_hearder_title);
        Banner_Adview = (RelativeLayout) findViewById(R.id.banner);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        isFullScreen = false;
        // The handler is created on the main thread before searchOnYoutube runs, because the
        // search thread posts its result through it.
        handler = new Handler();
        addClickListener();


        String singer = getIntent().getStringExtra("Singer");
        tv_Artest_Name.setText(singer);
        // The singer extra is both the header title and the search query.
        searchOnYoutube(singer);

        progress = new ProgressDialog(this, R.style.MyTheme);
        progress.setCancelable(true);
        progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        // The spinner is shown after the search thread starts, but updateVideosFound dismisses it
        // from a handler post. That post cannot run until onCreate returns on the main thread, so
        // show always comes before dismiss.
        progress.show();

        // The player stays hidden until the first row tap makes it visible.
        youTubeView.setVisibility(View.GONE);

        loadAds();
    }

    /**
     * Reads the records through the current db handler, which cancleDownload replaces with a new
     * instance.
     */
    public ArrayList<SufiMusic> getSongs() {
        return db.getAllSongs("");
    }

    void loadAds() {
        // Clears the banner container first so that a repeated call does not stack banners. Any
        // exception from creating the ad is swallowed, so ad failures never stop the screen from
        // loading.
        Banner_Adview.removeAllViews();
        try {
            ad = new AdmobAds(YoutubeActivity.this, Banner_Adview);
        } catch (Exception n) {

        }

    }

    @Override
    protected void onResume() {
        // Both receivers are registered here and unregistered in onPause, so broadcasts sent while
        // the activity is paused are not received.
        super.onResume();
        // calling local Broadcast Receiver
        LocalBroadcastManager.getInstance(YoutubeActivity.this)
                .registerReceiver(mMessageReceiver, new IntentFilter("download_fail"));
        LocalBroadcastManager.getInstance(YoutubeActivity.this)
                .registerReceiver(listener, new IntentFilter(Constants.ACTION_DOWNLOADD));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(YoutubeActivity.this)
                .unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(YoutubeActivity.this)
                .unregisterReceiver(listener);
    }

    public void initfont() {
        // Loads the font from assets on every call and applies it in bold to the header title.
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "font/alexbrush.ttf");
        tv_Artest_Name.setTypeface(font, Typeface.BOLD);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A failed download reloads the records and redraws the list, so each row rebuilds its
            // download state from the database.
            DownloadingSong = getSongs();
            adapter.notifyDataSetChanged();
        }
    };

    private BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered only for ACTION_DOWNLOADD, so this test always holds for
            // broadcasts it gets here.
            if (intent.getAction().equals(Constants.ACTION_DOWNLOADD)) {
                startDownload();
            }
        }
    };



    private void searchOnYoutube(final String keywords) {
        // YoutubeConnector.search runs on a plain worker thread. Only the field assignment happens
        // there; the list is built on the main thread through the handler post.
        new Thread() {
            public void run() {
                YoutubeConnector yc = new YoutubeConnector();
                searchResults = yc.search(keywords);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateVideosFound();
                    }
                });
            }
        }.start();
    }

    /**
     * The spinner is dismissed even when the search returns nothing; a null or empty result leaves
     * the list without an adapter.
     */
    private void updateVideosFound() {
        progress.dismiss();
        // A null result and an empty list are handled alike: no adapter is set.
        if (searchResults != null && searchResults.size() >= 1) {
            // The adapter is backed directly by searchResults, so flags set on its items
            // (isDownload, isComplete, thread) survive between getView calls.
            adapter = new ArrayAdapter<VideoItem>(getApplicationContext(), R.layout.video_item, searchResults) {
                @Override
                public int getViewTypeCount() {
                    return getCount();
                }

                @Override
                public int getItemViewType(int position) {
                    return position;
                }

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    View rowView = convertView;
                    if (rowView == null)
                        rowView = getLayoutInflater().inflate(R.layout.video_item, parent, false);
                    final RelativeLayout relativeLayout = (RelativeLayout) rowView.findViewById(R.id.rrParent);

                    NetworkImageView thumbnail = (NetworkImageView) rowView.findViewById(R.id.video_thumbnail);
                    TextView title = (TextView) rowView.findViewById(R.id.video_title);
                    ImageView cancel = (ImageView) rowView.findViewById(R.id.iv_cancel);

                    final VideoItem searchResult = searchResults.get(position);

                    // Records the item's own list position on it.
                    searchResults.get(position).position = position;

                    ProgressBar progressBar = (ProgressBar) rowView.findViewById(R.id.progress);

                    // getInstance is called with this activity before the static getImageLoader is
                    // read.
                    VolleySigltone.getInstance(YoutubeActivity.this);
                    ImageLoader imageLoader = VolleySigltone.getImageLoader();
                    thumbnail.setImageUrl(searchResults.get(position).getThumbnailURL(), imageLoader);
                    title.setText(searchResult.getTitle());

                    // A stored song matches a row when its url field equals the video id, because
                    // startDownload saves VideoID there. Each match gets a tracker of its own for
                    // this row and download, then a new polling thread that replaces the row's
                    // previous one. getView runs again on every redraw, so this block runs again.
                    if (DownloadingSong != null) {
                        for (SufiMusic svm : DownloadingSong) {
                            if (svm.getUrl() != null && svm.getUrl().equals(searchResult.getId())) {
                                DownloadTracker rowTracker = new DownloadTracker();
                                searchResults.get(position).isDownload = true;
                                rowTracker.setCurrentPlayPosition(position);
                                rowTracker.setDownloadID(svm.getDownloadId());
                                searchResults.get(rowTracker.getCurrentPlayPosition()).DownloadID = svm.getDownloadId();
                                // A "complete" record hides the cancel icon below. Any other
                                // status counts as not complete and shows it.
                                if(svm.getStatus().equals("complete"))
                                {
                                    searchResults.get(rowTracker.getCurrentPlayPosition()).isComplete=true;
                                }else{
                                    searchResults.get(rowTracker.getCurrentPlayPosition()).isComplete=false;
                                }
                                rowTracker.DownloadBar = (ProgressBar) rowView.findViewById(R.id.progress);
                                // Interrupting the old thread makes its polling loop stop at the
                                // next check, before showProgressBar stores a new thread in the
                                // same field.
                                if (searchResults.get(position).thread != null)
                                    searchResults.get(position).thread.interrupt();
                                showProgressBar(rowTracker);
                                searchResults.get(position).thread.start();
                            }
                        }
                    }
                    // Cancel visibility is only set for rows marked as downloading; other rows
                    // keep whatever visibility the view already had.
                    if (searchResults.get(position).isDownload) {
                        if(searchResults.get(position).isComplete)
                        {
                            cancel.setVisibility(View.INVISIBLE);
                        }else{
                            cancel.setVisibility(View.VISIBLE);
                        }

                    }

                    // Cancelling clears the row flag, deletes the database record and the
                    // DownloadManager entry, and hides the bar and icon. The row's polling thread
                    // then ends when its query comes back empty.
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchResults.get(position).isDownload = false;
                            cancleDownload(searchResults.get(position).DownloadID, position);
                            progressBar.setVisibility(View.GONE);
                            cancel.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();

                        }
                    });


                    // Clearing Url means a download request made before extraction finishes is
                    // ignored, because startDownload needs a non-empty Url.
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            VideoID = searchResults.get(position).getId();
                            Url = "";
                            if (youTubeView.getVisibility() == View.GONE) {
                                youTubeView.setVisibility(View.VISIBLE);
                            }
                            // The thumbnail is shown as the player's cover while the stream is
                            // being extracted.
                            Glide.with(YoutubeActivity.this)
                                    .load(searchResults.get(position).getThumbnailURL())
                                    .thumbnail(0.5f)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(youTubeView.getCoverView());
                            // Extraction is asynchronous, so the current video is paused right
                            // away and the new stream starts later from the extraction callback.
                            getYoutubeLink(VideoID);
                            if (youTubeView.getPlayer() != null && youTubeView.getPlayer().isPlaying()) {
                                youTubeView.getPlayer().pause();
                            }

                        }
                    });
                    return rowView;
                }
            };
            videosFound.setAdapter(adapter);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the db field with a new DBHandler, deletes the record with this download id,
     * reloads the snapshot and removes the download from DownloadManager. Failures are only
     * printed.
     */
    void cancleDownload(long id, int pos) {
        try {
            db = new DBHandler(YoutubeActivity.this);
            db.deleteSongByDownloadID(id);
            DownloadingSong = getSongs();
            DownloadManager downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.remove(id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    private void addClickListener() {
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(YoutubeActivity.this, MainActivity.class);
                // CLEAR_TOP brings back an existing MainActivity in the task and closes the
                // activities above it, this one included.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Width wraps content and height fills the parent, with no bottom margin, and the list is kept
     * above the banner. For example, (0, 120, 0) shifts the list 120 px down.
     */
    public static void setListViewMargen(int left, int top, int right) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(left, top, right, 0);
        lp.addRule(RelativeLayout.ABOVE, R.id.banner);
        videosFound.setLayoutParams(lp);
    }

    /**
     * Plays only the first stream of the list and records its url and file name. If the player
     * reports an error, the same first stream is retried through playSignatureUrl.
     */
    void startPlaying(final List<FmtStreamMap> result) {
        fileName = result.get(0).title + "." + result.get(0).extension;
        Url = result.get(0).url;
        VideoInfo info = new VideoInfo(Uri.parse(result.get(0).url)).setTitle(result.get(0).title + "." + result.get(0).extension)
                .setAspectRatio(0)
                .addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 30000000L))
                .addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1L))
                .addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "multiple_requests", 1L))
                .addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "headers", "Connection: keep-alive\r\n"))
                .setShowTopBar(true);
        youTubeView.videoInfo(info);
        youTubeView.getPlayer().start();
        youTubeView.setVisibility(View.VISIBLE);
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
            public boolean onError(GiraffePlayer player, int what, int extra) {
                // Returning false leaves the error unhandled by this listener after the retry has
                // been started.
                playSignatureUrl(result.get(0));
                return false;
            }

            @Override
            public void onCompletion(GiraffePlayer player) {

            }

            @Override
            public void onSeekComplete(GiraffePlayer player) {

            }

            @Override
            public void onPause(GiraffePlayer player) {

            }

            @Override
            public void onStart(GiraffePlayer player) {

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
            public void onDisplayModelChange(int oldModel, int newModel) {

            }

            @Override
            public void onTargetStateChange(int oldState, int newState) {

            }
        });
    }

    void playSignatureUrl(final FmtStreamMap fmtStreamMap) {
        // RxYoutube resolves a playable url. onNext writes it into the stream object and replays
        // it through the single-stream overload; errors are only printed.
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
                fmtStreamMap.url=s;
                startPlaying(fmtStreamMap);
            }
        });

    }

    /**
     * Plays the first stream and then stores every stream under the current VideoID, so VideoID
     * must already be set for the video being played.
     */
    private void playVideo(List<FmtStreamMap> streamVideo) {
        if (streamVideo != null && streamVideo.size() > 0) {
            startPlaying(streamVideo);
            for (int i = 0; i < streamVideo.size(); i++) {
                db.addVideo(streamVideo.get(i), VideoID);
            }
        }
    }

    void startPlaying(final FmtStreamMap result) {
        // Unlike the list overload, this one updates Url but leaves fileName as it was.
        Url = result.url;
        VideoInfo info = new VideoInfo(Uri.parse(result.url)).setTitle(result.title + "." + result.extension)
                .setAspectRatio(0)
                .addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 30000000L))
                .addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1L))
                .addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "multiple_requests", 1L))
                .addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "headers", "Connection: keep-alive\r\n"))
                .setShowTopBar(true);
        info.setBgColor(Color.BLACK);
        youTubeView.videoInfo(info);
        youTubeView.getPlayer().start();
        youTubeView.setEnabled(true);
        youTubeView.setVisibility(View.VISIBLE);
    }

    /**
     * The overload that extraction uses. It sets fileName to the title, which startDownload later
     * uses to name the file.
     */
    void startPlaying(final String Url, final String title) {
        VideoInfo info = new VideoInfo(Uri.parse(Url)).setTitle(title)
                .setAspectRatio(0)
                .addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 30000000L))
                .addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1L))
                .addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "multiple_requests", 1L))
                .addOption(Option.create(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "headers", "Connection: keep-alive\r\n"))
                .setShowTopBar(true);
        fileName = title;
        info.setBgColor(Color.BLACK);
        youTubeView.videoInfo(info);
        youTubeView.getPlayer().start();
        youTubeView.setEnabled(true);
        youTubeView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Nothing else is released here. The receivers are already unregistered in onPause, and
        // polling threads are not stopped.
        super.onDestroy();
    }

    /**
     * Holds the row position, download id and progress bar that startDownload (with the shared
     * objTracker) and getView (with one per row) hand to a new polling thread.
     */
    class DownloadTracker {
        int CurrentPlayPosition = 0;
        long DownloadID = 0;
        /**
         * startDownload never sets this on the shared tracker, so its polling thread gets a null
         * bar and only updates the row's isComplete flag.
         */
        public ProgressBar DownloadBar;
        ImageView cancel;

        public int getCurrentPlayPosition() {
            return CurrentPlayPosition;
        }

        public void setCurrentPlayPosition(int currentPosition) {
            CurrentPlayPosition = currentPosition;
        }

        public long getDownloadID() {
            return DownloadID;
        }

        public void setDownloadID(long downloadID) {
            DownloadID = downloadID;
        }


    }

    /**
     * Builds the polling thread for tracker's download and stores it on the row at tracker's
     * current position, but does not start it; every caller calls start() on that row's thread
     * afterwards. The thread keeps its own copy of the tracker's download id, row position and
     * progress bar, so a later change to the shared tracker doesn't move it, and the row it
     * marks complete is its own.
     */
    private void showProgressBar(final DownloadTracker tracker) {
        final long downloadID = tracker.getDownloadID();
        final int position = tracker.getCurrentPlayPosition();
        final ProgressBar downloadBar = tracker.DownloadBar;
        searchResults.get(position).thread = new Thread(new Runnable() {
            public void run() {
                // Clears any interrupt status of this thread before the loop condition tests it.
                Thread.interrupted();
                boolean isDownloadFinished = false;
                // polls the download until it succeeds or fails, its row is gone, or the thread is
                // interrupted
                while (isDownloadFinished == false && !Thread.currentThread().isInterrupted()) {
                    Cursor cursor = null;
                    try {
                        DownloadManager.Query downloadQuery = new DownloadManager.Query();
                        downloadQuery.setFilterById(downloadID);
                        cursor = downloadManager.query(downloadQuery);
                        // Besides success and failure, the loop also ends when the query gives no
                        // cursor, or on the exceptions caught below.
                        if (cursor == null)
                            break;
                        // Once a download is removed, as cancleDownload does, the cursor has no
                        // rows, moveToFirst() returns false and the getInt calls throw
                        // CursorIndexOutOfBoundsException, which ends the loop; the cursor is
                        // closed on every path.
                        cursor.moveToFirst();
                        int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        // Success and failure both end the loop after this pass. A paused or
                        // pending download keeps polling with no delay between queries.
                        if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                            isDownloadFinished = true;
                        }
                        // The total is not positive while unknown, and skipping that case also
                        // avoids dividing by zero.
                        if (bytes_total > 0) {
                            // Multiplying by 100L keeps the product in long. For example,
                            // 30,000,000 of 60,000,000 bytes gives 3,000,000,000 / 60,000,000 =
                            // 50, where an int product would overflow.
                            final int dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);
                            // Progress bar and flag updates are posted to the UI thread, because
                            // this loop runs on a worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (downloadBar != null) {

                                        downloadBar.setProgress(dl_progress);
                                    }
                                    // Only 100 percent marks the row complete, and only the
                                    // in-memory item; the stored record's status is not changed
                                    // here.
                                    if (dl_progress > 99) {
                                        searchResults.get(position).isComplete = true;
                                    }
                                }
                            });

                        }
                    } catch (CursorIndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                        break;
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                        break;
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }
                }
            }
        });
    }

    @Override
    public void OnResponose(Object object) {

        // A null response returns at once. Otherwise the response is parsed as a JSON array
        // string, and parse errors are only printed.
        if (object == null) {
            return;
        }
        try {

            JSONArray adsArray = new JSONArray((String) object);
            if (adsArray.length() > 0) {
                JSONObject adsObject = adsArray.getJSONObject(0);
                if (adsObject.has("url")) {

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void getImage(int imageType, Bitmap response) {

    }

    @Override
    public void cancelProgress() {

    }

    void showAdColonyAds() {
        try {
            // Delegates to the AdmobAds helper; any exception is printed and swallowed.
            adsObj.RandomizeInterestitial();
        } catch (Exception d) {
            d.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards rotation and other configuration changes to PlayerManager so the player can
        // adjust its display.
        PlayerManager.getInstance().onConfigurationChanged(newConfig);

    }

    @Override
    public void onBackPressed() {
        // PlayerManager gets the back press first. If it reports the press as handled, the
        // activity stays open.
        if (PlayerManager.getInstance().onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    void startDownload() {
        Log.d("TAG", "startDownload: ");

        // Url is non-empty only after a stream was resolved for the video chosen last, and only
        // then can a download start.
        if (!Utility.isEmpty(Url)) {

            DownloadManager.Query query = new DownloadManager.Query();
            DBHandler dbHandler = new DBHandler(this);
            SufiMusic pending = dbHandler.getSongsByUrl(VideoID, "pending");
            // With no pending record the filter id is -1, which matches no download, so the video
            // counts as not downloading.
            query.setFilterById(pending == null ? -1 : pending.getDownloadId());
            Cursor c = downloadManager.query(query);
            boolean isDownloadFileNotExist = false;
            // A DownloadManager row for this video's pending download counts as a download in
            // progress; other videos' downloads do not.
            if (c.moveToFirst() && c.getCount() > 0) {
//Current Url is Downloading
            } else {
                isDownloadFileNotExist = true;
            }
            c.close();
            SufiMusic item = dbHandler.getSongsByUrl(VideoID, "complete");
            // A completed record takes precedence over an in-progress check. Only when neither
            // applies is a new request enqueued.
            if (item != null) {
                Toast.makeText(this, "Song is Already in download list", Toast.LENGTH_SHORT).show();
            } else if (isDownloadFileNotExist == false) {
                Toast.makeText(this, "Song already downloading....", Toast.LENGTH_SHORT).show();
            } else {
                String DownloadUrl = Url;
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(DownloadUrl));
                // The file goes into the app's external files directory under Downloads, named
                // after the last title played, with any "/" made "_", plus ".mp4".
                request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, fileName.replace("/", "_") + ".mp4");
                // The id that DownloadManager returns goes into the shared tracker, and the
                // database record below is keyed by it.
                objTracker.setDownloadID(downloadManager.enqueue(request));
                Toast.makeText(this, "Download Started", Toast.LENGTH_LONG).show();
                // The row updated is the playing video's.
                for (int i = 0; i < searchResults.size(); i++) {
                    if (searchResults.get(i).getId().equals(VideoID)) {
                        objTracker.setCurrentPlayPosition(i);
                    }
                }
                // showProgressBar creates the row's thread, so it must run before thread.start.
                // The row's DownloadID lets its cancel icon remove this download.
                showProgressBar(objTracker);

                searchResults.get(objTracker.getCurrentPlayPosition()).DownloadID = objTracker.getDownloadID();
                searchResults.get(objTracker.getCurrentPlayPosition()).thread.start();
                searchResults.get(objTracker.getCurrentPlayPosition()).isDownload = true;

                // The record stores VideoID as its url with status "pending", which is how getView
                // reattaches a progress thread to this row after a redraw.
                SufiMusic objSufiMusic = new SufiMusic();
                objSufiMusic.setDownloadId(objTracker.getDownloadID());
                objSufiMusic.setUrl(VideoID);
                objSufiMusic.setStatus("pending");
                dbHandler.addSong(objSufiMusic);
                DownloadingSong = getSongs();
                adapter.notifyDataSetChanged();

            }
        }
    }

    void getYoutubeLink(String uTubeVidId) {

        // Builds the watch page URL from the id, and the extractor resolves its stream files
        // asynchronously.
        final String youtubeLink = "http://youtube.com/watch?v=" + uTubeVidId;
        new YouTubeExtractor(this) {
            @Override
            public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta vMeta) {
                // A null result means extraction failed; the toast is the only feedback and Url
                // stays empty.
                if (ytFiles == null) {

                    Toast.makeText(YoutubeActivity.this, "No Video Found", Toast.LENGTH_SHORT).show();
                    return;
                }
                for (int i = 0; i < ytFiles.size(); i++) {
                    int itag = ytFiles.keyAt(i);
                    // ytFile represents one file with its url and meta data
                    YtFile ytFile = ytFiles.get(itag);
                    // Takes the first file in SparseArray key order that is mp4 or 3gp, carries
                    // audio (bitrate above 1) and is at least 240 px high. For example, a 144 px
                    // mp4 is skipped in favour of a later 360 px one; if nothing matches, nothing
                    // plays and Url stays empty.
                    if (((ytFile.getFormat().getExt().equals("mp4")) || ytFile.getFormat().getExt().equals("3gp")) && ytFile.getFormat().getAudioBitrate() > 1 && ytFile.getFormat().getHeight() >= 240) {
                        Url = ytFile.getUrl();
                        startPlaying(ytFile.getUrl(), vMeta.getTitle());
                        break;
                    }
                }
            }

        }.extract(youtubeLink, true, true);

    }
}
