/*
 * Shows the songs of one singer in a list that grows page by page, with a banner ad, an audio
 * player fragment in a sliding panel, and an interstitial ad that is shown on some openings. The
 * singer id, name, song count and image URL come from intent extras, or else from preferences
 * written earlier by setNotificationSetting. getData sends a paged URL through CacheHandeler, and
 * the reply comes back through getData(JSONObject) to setAdapter, which appends songs to the list
 * the adapter holds. GetFromDB and insertIntoDB read and write a DBCache row keyed by CurrentUrl
 * and the page number, with an expiry time in seconds. A local broadcast named "download_complete"
 * refreshes the rows while the screen sits between onResume and onPause.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Adapter.ArtestAdapter;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Adapter.RecyclerViewAdapter3;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Adapter.SongListAdapter;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.AdmobAds;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.CacheHandeler;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.DBCache;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.PopUpTask;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.ConstantValues;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Interfaces.cacheResponse;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.R;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.AudioSongs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Constants;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.DataHolder;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Utility;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.fragments.AudioPlayerFragment;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.service.NotificationService;

public class ActivitySongs extends AppCompatActivity implements
        cacheResponse, AbsListView.OnScrollListener {
    ListView listview;
    AdmobAds ad;
    SongListAdapter adapter;
    public ArrayList<AudioSongs> AudioSongList;
    int pageNo;
    int preLast;
    boolean isBackPress;
    public boolean isPanelShown;
    public ImageView image_artest;
    TextView tv_artest;
    String singerID, CurrentUrl, TotelSong, _url, _name;
    RelativeLayout audioPlayer,Banner_Adview;
    LinearLayout playerLayout;
    ImageButton playShowHide;
    public int PlayerPosition;
    public AudioPlayerFragment PlayerFragment;
    Bitmap bitmap;
    DBCache db;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songs);

        // ConstantValues.Count cycles 0, 1, 2, 3 and back to 0, and the ad is shown only when it
        // is 0. Tracing successive openings: the 1st shows the ad and sets 1, then 2, then 3, the
        // 4th resets to 0, and the 5th shows again, so every fourth opening shows the ad.
        if (ConstantValues.Count == 0) {
            ConstantValues.Count += 1;
            try {
                try {
                    // Shows the ad that was prepared earlier, then prepares a fresh one for the
                    // next time; a null pointer, another exception or a link error is caught so
                    // the screen still opens.
                    MainActivity.admobAds.Show();
                    MainActivity.admobAds = new AdmobAds(ActivitySongs.this);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (UnsatisfiedLinkError e) {

            }
        } else if (ConstantValues.Count == 3) {
            ConstantValues.Count = 0;
        } else {
            ConstantValues.Count += 1;
        }
        db =new DBCache(this);
        listview = (ListView) findViewById(R.id.listivew);
        playerLayout = (LinearLayout) findViewById(R.id.container);
        playShowHide=(ImageButton)findViewById(R.id.btn_player_show);
        audioPlayer = (RelativeLayout) findViewById(R.id.audio_player);
        ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
        ImageButton  btn_back= (ImageButton) findViewById(R.id.btn_back);
        Banner_Adview = (RelativeLayout)findViewById(R.id.banner);
        tv_artest = (TextView) findViewById(R.id.tv_artest);
        tv_artest.setTextColor(Color.WHITE);
        image_artest = (ImageView) findViewById(R.id.iv_artest_img);
        listview.setOnScrollListener(this);
        Intent intent = getIntent();
        // Each of the four values prefers the intent extra and otherwise falls back to the value
        // saved by setNotificationSetting, for example when the screen is reopened without extras.
        if (intent.hasExtra("singer")) {
            singerID = intent.getStringExtra("singer");

        } else {
            singerID = Utility.getFromPreferences("SingerID", this);
        }
        if (intent.hasExtra("totelsong")) {
            TotelSong = intent.getStringExtra("totelsong");

        } else {
            TotelSong = Utility.getFromPreferences("totelsong", this);
        }
        if (intent.hasExtra("name")) {
            _name = intent.getStringExtra("name");
            tv_artest.setText(_name);
        } else {
            _name = Utility.getFromPreferences("name", this);
            tv_artest.setText(_name);
        }
        if (intent.hasExtra("imageUrl")) {
            _url = intent.getStringExtra("imageUrl");
        } else {
            _url = Utility.getFromPreferences("imageurl", this);
        }
        // Chooses the source image. If the playback service is running and no singer was passed,
        // the service's bitmap is used; when opened from search, RecyclerViewAdapter3's bitmap is
        // used; otherwise ArtestAdapter's bitmap is used. The chosen image is then rounded.
        if (NotificationService.isServiceRunning
                && !intent.hasExtra("singer")) {

            bitmap = Utility.getRoundedCornerBitmap(
                    NotificationService.bitmap, 12, 0);
        } else if (intent.hasExtra("search")) {
            bitmap = Utility.getRoundedCornerBitmap(
                    RecyclerViewAdapter3.bitmap, 12, 0);
        } else {
            bitmap = Utility.getRoundedCornerBitmap(
                    ArtestAdapter.bitmap, 12, 0);
        }
        // Falls back to the app icon when no bitmap was obtained.
        if (bitmap == null)
            bitmap = BitmapFactory.decodeResource(this.getResources(),
                    R.mipmap.icon);
        if (bitmap != null)
            image_artest.setImageBitmap(bitmap);

        init();
        playShowHide.bringToFront();
        isPanelShown=false;
        // Puts a new player fragment into the container before the list is built.
        LoadAudioPlayer();
        AudioSongList = new ArrayList<AudioSongs>();
        adapter = new SongListAdapter(this, AudioSongList, this);
        listview.setAdapter(adapter);
        // The player stays hidden until onResume finds the service running or showAudioPlayer
        // reveals it.
        this.audioPlayer.setVisibility(View.INVISIBLE);

        isBackPress = false;
        btn_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivitySongs.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isBackPress = true;
                finish();
                // Reopens the artist list if it has already been destroyed, so going back still
                // leads there.
                if (Utility.ArtestDestroy)
                    startActivity(new Intent(ActivitySongs.this, ActivityArtest.class));

            }
        });
        playShowHide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slideUpDown();
            }
        });
        // Paging starts at page 1; onScroll raises pageNo before each later fetch.
        pageNo=1;
        getData();
        loadAds();
        adapter.notifyDataSetChanged();
        adapter.notifyDataSetInvalidated();
    }
    /**
     * Opens the cache and looks for a row for CurrentUrl and the current page, passing the current
     * time in seconds. On a hit it returns that row's "result" column; when there is no row or an
     * exception occurs, it returns an empty string. The database is closed on each of these paths.
     */
    String GetFromDB()
    {
        try
        {
            db.open();

            Time now = new Time();
            now.setToNow();

            int currentTime=(int) (now.toMillis(false) / 1000);
            Cursor cursor=db.getRecordsByTime(CurrentUrl,pageNo+"",currentTime);
            if(cursor!=null && cursor.getCount()> 0)
            {
                cursor.moveToFirst();

                String jsonString=cursor.getString(cursor.getColumnIndex("result"));

                cursor.close();
                db.close();
                return jsonString;
            }
            if(cursor!=null)
                cursor.close();
        }
        catch (Exception e) {

            e.printStackTrace();
        }
        db.close();
        return "";
    }
    /**
     * Replaces any cached row for this URL and page with the new JSON. The stored time is now plus
     * cacheRefreshTime minutes in seconds; for example, a value of 30 adds 1800 seconds.
     */
    void insertIntoDB(JSONObject jsonObject)
    {
        db.open();
        try
        {
            db.deleteRecordsByUrl(CurrentUrl,pageNo+"");
            Time now = new Time();
            now.setToNow();
            int time=(int)(now.toMillis(false) / 1000);
            time+=(PopUpTask.cacheRefreshTime*60);
            db.insertRecords(CurrentUrl,jsonObject.toString(),pageNo+"",time);

        }
        catch ( Exception e)
        {
            e.printStackTrace();
        }

        db.close();
    }

    /**
     * Saves the current singer so onCreate can restore it when the screen is opened without
     * extras, and shares the artist image with NotificationService.
     */
    public void setNotificationSetting() {
        Utility.saveInPreferences("SingerID", singerID, this);
        NotificationService.bitmap = bitmap;
        Utility.saveInPreferences("totelsong", TotelSong,
                this);
        Utility.saveInPreferences("imageurl", _url, this);
        Utility.saveInPreferences("name", _name, this);
    }

    /**
     * Replaces whatever is in the container with a new AudioPlayerFragment; commit schedules the
     * change rather than applying it at once.
     */
    public void LoadAudioPlayer() {
        PlayerFragment = new AudioPlayerFragment();
        FragmentManager fmanager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fmanager.beginTransaction();
        fragmentTransaction.replace(R.id.container, PlayerFragment);
        // Complete the changes added above
        fragmentTransaction.commit();
    }
    /**
     * Toggles the player panel. Opening it animates up, makes it visible and swaps the icon.
     * Closing it animates down and sets the panel to GONE only when the animation ends, so the
     * slide stays visible. isPanelShown flips at once in both cases.
     */
    public void slideUpDown() {
        Animation upDown;
        if (!isPanelShown) {

            upDown = AnimationUtils.loadAnimation(this,
                    R.anim.bottom_up);


            playShowHide.startAnimation (upDown);
            playerLayout.startAnimation (upDown);
            playerLayout.setVisibility(View.VISIBLE);
            playShowHide.setBackgroundResource(R.mipmap.hide_show_icon);
            isPanelShown = true;
        } else {
            upDown = AnimationUtils.loadAnimation(this,
                    R.anim.bottom_down);
            playShowHide.setBackgroundResource(R.mipmap.show_icon);
            playerLayout.startAnimation(upDown);
            upDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    playerLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            isPanelShown = false;
        }
    }
    /**
     * Shows or hides the whole player area with the same animations, but hides it immediately. It
     * also sets isPanelShown, the flag slideUpDown reads.
     */
    public void showAudioPlayer(boolean show) {
        Animation upDown;
        if (show) {
            upDown = AnimationUtils.loadAnimation(this,
                    R.anim.bottom_up);


            audioPlayer.startAnimation (upDown);
            audioPlayer.setVisibility(View.VISIBLE);
            isPanelShown = true;
        } else {
            upDown = AnimationUtils.loadAnimation(this,
                    R.anim.bottom_down);

            audioPlayer.startAnimation(upDown);
            audioPlayer.setVisibility(View.GONE);
            isPanelShown = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered here to pair with the registration in onResume, so the receiver only runs
        // while the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mMessageReceiver);
        Utility.SongDestroy = true;
    }

    @Override
    public void onBackPressed() {
        if (Utility.ArtestDestroy)
            startActivity(new Intent(ActivitySongs.this,
                    ActivityArtest.class));
        super.onBackPressed();
    }

    public void init() {
        Typeface type = Typeface.createFromAsset(getApplicationContext()
                .getAssets(), "font/font.ttf");
        tv_artest.setTypeface(type, Typeface.BOLD);
    }

    /**
     * Redraws the rows when a "download_complete" local broadcast arrives.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mMessageReceiver, new IntentFilter("download_complete"));
        // Clears the static flags that mark the favourite and search screens as open.
        Constants.IsFavouriteOpen = false;
        Constants.IsSearchOpen = false;
        try {
            // Reveals the player whenever the playback service is already running.
            if (NotificationService.isServiceRunning) {
                this.audioPlayer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    void loadAds() {
        Banner_Adview.removeAllViews();
        try {
            ad = new AdmobAds(ActivitySongs.this, Banner_Adview);

        } catch (Exception e) {


        }
    }

    /**
     * Parsed the same way as the artist list: "result" is a JSON string whose "data" array yields
     * one song per element, with name, id and url. A missing key stops the loop and skips the
     * adapter notification.
     */
    void setAdapter(JSONObject response) {
        JSONArray posts = null;
        try {
            String strResult = response.getString("result");
            JSONObject jsonReader = new JSONObject(strResult);
            posts = jsonReader.getJSONArray("data");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                AudioSongs song = new AudioSongs();
                song.setName(post.getString("name"));
                song.setID(post.getString("id"));
                song.setSongUrl(post.getString("url"));

                AudioSongList.add(song);

            }
            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the progress dialog only if one exists.
     */
    private void cancelprog() {
        if (progress != null)
            progress.dismiss();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (view.getId() == R.id.listivew) {
            // Same end-of-list rule as the artist list: preLast makes sure a page is fetched only
            // once per growth of the list.
            final int lastItem = firstVisibleItem + visibleItemCount;
            if (lastItem == totalItemCount) {
                if (preLast != lastItem) { // to avoid multiple calls for last
                    preLast = lastItem;
                    pageNo++;
                    getData();
                }
            }
        }
    }

    @Override
    public void getData(JSONObject response) {
        // The dialog is dismissed before the null check, so it closes even when no data arrives.
        cancelprog();
        if (response == null) {
            return;
        }
        setAdapter(response);
    }

    /**
     * The URL is the domain plus the songs path, the page number, and "&id=" with the singer id;
     * for page 2 and singer "7", it ends in "2&id=7". The reply arrives through
     * getData(JSONObject).
     */
    void getData() {

        DataHolder dataHolder = new DataHolder(this);
        if (Utility.isEmpty(PopUpTask.Domain_Url)) {
            PopUpTask.Domain_Url = ConstantValues
                    .getSufiLinkk();
        }
        dataHolder.setUrl(PopUpTask.Domain_Url
                + ConstantValues.getSongsPage()+ pageNo + "&id=" + singerID);

        dataHolder.setIsAds(false);
        dataHolder.setTime("" + getCurrentTime());

        CacheHandeler handeler = new CacheHandeler(dataHolder, this);
        handeler.getData();
    }

    /**
     * Seconds since the epoch, truncated to an int.
     */
    int getCurrentTime() {

        Time now = new Time();
        now.setToNow();
        return (int) (now.toMillis(false) / 1000);
    }

}
