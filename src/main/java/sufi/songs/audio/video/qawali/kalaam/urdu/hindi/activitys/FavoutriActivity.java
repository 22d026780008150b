/*
 * Shows the user's favourite songs, read from DBHandler into a ListView through FavouritAdapter,
 * with an AudioPlayerFragment and a banner ad on the same screen. Two panels can be shown or
 * hidden. playShowHide toggles playerLayout via slideUpDown, while showAudioPlayer and onResume
 * control audioPlayer, which appears when NotificationService reports it is running. Both panels
 * share the isPanelShown flag. Leaving through back or the back button reopens MainActivity when
 * Utility.MainDestroy is set. onResume sets Constants.IsFavouriteOpen to true, and nothing here
 * sets it back.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys;

import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Adapter.FavouritAdapter;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.AdmobAds;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.R;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.AudioSongs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Constants;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Utility;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.database.DBHandler;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.fragments.AudioPlayerFragment;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.service.NotificationService;

public class FavoutriActivity extends AppCompatActivity {

    ListView listview;
    /**
     * onCreate first sets this to an empty list, and GetFaverioutSongs then replaces it with the
     * database result, which may be null.
     */
    public ArrayList<AudioSongs> AudioSongList;
    ProgressDialog progress;

    FavouritAdapter adapter;
    int pageNo;
    LinearLayout playerLayout;
    ImageButton playShowHide;
    /**
     * slideUpDown and showAudioPlayer both write this flag. After showAudioPlayer(true), for
     * example, the next slideUpDown takes the hide branch even if playerLayout was never shown.
     */
    public boolean isPanelShown;
    public int PlayerPosition;
    public AudioPlayerFragment PlayerFragment;
    RelativeLayout audioPlayer, Banner_Adview;
    String TotelSong, singerID;
    TextView tv_artest;
    int preLast;
    public ImageView image_artest;
    boolean isBackPress;
    AdmobAds ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window flags and requestFeature must precede setContentView, so they run before
        // super.onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songs);
        try {
            try {
                // If MainActivity's static ad is null, Show throws before the new instance is
                // assigned, and the exception is only printed.
                MainActivity.admobAds.Show();
                MainActivity.admobAds = new AdmobAds(this);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError error) {
        }
        listview = (ListView) findViewById(R.id.listivew);
        playerLayout = (LinearLayout) findViewById(R.id.container);
        playShowHide = (ImageButton) findViewById(R.id.btn_player_show);
        audioPlayer = (RelativeLayout) findViewById(R.id.audio_player);
        ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
        Banner_Adview = (RelativeLayout) findViewById(R.id.banner);
        btn_home.setVisibility(View.INVISIBLE);
        ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_artest = (TextView) findViewById(R.id.tv_artest);
        tv_artest.setVisibility(View.GONE);
        image_artest = (ImageView) findViewById(R.id.iv_artest_img);
        image_artest.setVisibility(View.GONE);
        // A default icon is used when the service holds no bitmap. The rounded result is written
        // back to the static NotificationService.bitmap, so every later onCreate rounds the
        // already rounded image again.
        if (NotificationService.bitmap == null) {
            NotificationService.bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
        }
        Bitmap bmp = Utility.getRoundedCornerBitmap(NotificationService.bitmap, 12, 0);
        if (bmp != null) {
            image_artest.setImageBitmap(bmp);
            NotificationService.bitmap = bmp;
        }
        // init needs tv_artest, so it must run after the views above are found.
        init();
        playShowHide.bringToFront();
        isPanelShown = false;

        // The player fragment is attached now, but audioPlayer stays invisible until onResume or
        // showAudioPlayer makes it visible.
        LoadAudioPlayer();
        AudioSongList = new ArrayList<AudioSongs>();
        audioPlayer.setVisibility(View.INVISIBLE);
        isBackPress = false;

        btn_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FavoutriActivity.this, MainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought
                // forward, and the activities above it, including this one, are finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);


            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isBackPress = true;
                // When MainActivity has been destroyed, it is started again so that finishing this
                // screen leaves the user somewhere to return to.
                if (Utility.MainDestroy) {
                    startActivity(new Intent(FavoutriActivity.this, MainActivity.class));
                }

                FavoutriActivity.this.finish();
            }
        });

        playShowHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideUpDown();
            }
        });

        GetFaverioutSongs();
        loadAds();
    }

    /**
     * Uses the framework android.app FragmentManager. replace swaps out any player already in the
     * container, and commit applies the change asynchronously.
     */
    public void LoadAudioPlayer() {
        PlayerFragment = new AudioPlayerFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.container, PlayerFragment);
        ft.commit();
    }

    //Slide up down method
    public void slideUpDown() {
        // When hidden, the panel slides up, becomes visible and gets the hide icon. Otherwise it
        // slides down, is set to GONE and gets the show icon.
        if (!isPanelShown) {
            // Start animation
            Animation slideUp = AnimationUtils.loadAnimation(this,
                    R.anim.bottom_up);
            playShowHide.startAnimation(slideUp);
            playerLayout.startAnimation(slideUp);
            playerLayout.setVisibility(View.VISIBLE);
            playShowHide.setBackgroundResource(R.mipmap.hide_show_icon);
            isPanelShown = true;
        } else {

            // Start animation
            Animation slideDown = AnimationUtils.loadAnimation(this,
                    R.anim.bottom_down);
            playShowHide.setBackgroundResource(R.mipmap.show_icon);
            playerLayout.startAnimation(slideDown);
            playerLayout.setVisibility(View.GONE);
            isPanelShown = false;
        }
    }

    /**
     * isMax true slides audioPlayer up and shows it; false slides it down and sets it to GONE,
     * updating the shared flag either way.
     */
    public void showAudioPlayer(boolean isMax) {
        if (isMax) {
            Animation slideUp = AnimationUtils.loadAnimation(this,
                    R.anim.bottom_up);
            audioPlayer.startAnimation(slideUp);
            audioPlayer.setVisibility(View.VISIBLE);
            isPanelShown = true;
        } else {
            Animation slideDown = AnimationUtils.loadAnimation(this,
                    R.anim.bottom_down);
            audioPlayer.startAnimation(slideDown);
            audioPlayer.setVisibility(View.GONE);
            isPanelShown = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back button: MainActivity is relaunched first so that finishing does
        // not leave the task empty.
        if (Utility.MainDestroy) {
            startActivity(new Intent(FavoutriActivity.this, MainActivity.class));
        }
        super.onBackPressed();
    }

    public void init() {
        // The font is loaded from assets on every init call and applied to the artist label in
        // bold.
        Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "font/font.ttf");
        tv_artest.setTypeface(tf, Typeface.BOLD);
    }


    @Override
    public void onResume() {
        super.onResume();
        Constants.IsFavouriteOpen = true;
        try {
            // Any exception from reading the service state is swallowed, leaving the player's
            // visibility unchanged.
            if (NotificationService.isServiceRunning) {
                audioPlayer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

    }


    void loadAds() {
        Banner_Adview.removeAllViews();
        try {
            ad = new AdmobAds(this, Banner_Adview);
        } catch (Exception ex) {

        }
    }

    public void GetFaverioutSongs() {
        // A new DBHandler is created on each call. The adapter is set only when favourites exist,
        // so an empty result leaves the list without an adapter.
        DBHandler obj = new DBHandler(this);
        AudioSongList = obj.getAllFavouritSongs();
        if (AudioSongList != null && AudioSongList.size() > 0) {
            adapter = new FavouritAdapter(this, AudioSongList, this);
            listview.setAdapter(adapter);
        }
    }
}
