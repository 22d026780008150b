/*
 * The search screen: a ViewPager with a Video tab and an Audio tab, plus a banner ad. On entry it
 * shows MainActivity's shared AdmobAds and stores a new instance for the next display. It sets
 * Constants.IsSearchOpen while open. Both exits, the header back button and system back, reset the
 * flag and clear SearchAudioSongListFragment's static song list and player position, so the next
 * search starts empty. System back first lets PlayerManager consume the press.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import s3player.PlayerManager;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Adapter.DownloadAdapter;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Adapter.ViewPagerAdapter;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.AdmobAds;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.R;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Constants;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.database.DBHandler;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.fragments.SearchAudioSongListFragment;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.fragments.SearchVideoSongListFragment;

public class SearchActivity extends AppCompatActivity {

    public ImageButton cancel, fab, btn_back;
    public TabLayout tabLayout;
    public ViewPagerAdapter adapter;
    public RelativeLayout header;
    SearchVideoSongListFragment fragVideoList;
    SearchAudioSongListFragment fragAudioList;
    ListView listview;
    private Toolbar toolbar;
    public ViewPager viewPager;
    DBHandler dbHandler;
    DownloadAdapter downloadAdapter;
    AdmobAds ad;
    public RelativeLayout Banner_Adview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       // This outer try catches only NoClassDefFoundError; other exceptions from setup propagate.
       try
        {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_search);
            try
            {
                // Show comes first, so the ad displayed here is the one prepared earlier. If
                // admobAds is null, the NullPointerException also skips creating the replacement,
                // because both calls share this try.
                MainActivity.admobAds.Show();
                MainActivity.admobAds=new AdmobAds(SearchActivity.this);
            }
            catch(NullPointerException ex)
            {
                ex.printStackTrace();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            catch (UnsatisfiedLinkError ulre)
            {

            }
            // True while search is open. The back button below and the system back clear it.
            Constants.IsSearchOpen = true;

            header=(RelativeLayout)findViewById(R.id.search_header);
            listview = (ListView)findViewById(R.id.listivew);
            fab = (ImageButton)findViewById(R.id.fab);
            btn_back=(ImageButton)findViewById(R.id.btn_back);
            Banner_Adview=(RelativeLayout)findViewById(R.id.banner);

            // Unlike onBackPressed, this button does not consult PlayerManager before closing.
            btn_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    finish();
                    Constants.IsSearchOpen = false;
                    // These are static, so without clearing, the next search screen would reopen
                    // with the old list and position.
                    SearchAudioSongListFragment.AudioSongList.clear();
                    SearchAudioSongListFragment.PlayerPosition=0;
                }
            });




            // The toolbar becomes the action bar, with its title and home icon hidden.
            toolbar = (Toolbar)findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            // Tabs are built from the adapter, so the tab order matches the addFragment order in
            // setupViewPager.
            tabLayout.setupWithViewPager(viewPager);

        }
        catch (NoClassDefFoundError error)
        {
            error.printStackTrace();
        }
        // Runs outside the try, after the layout and the banner view lookup.
        loadAds();
        // Every callback is empty, so page changes trigger no extra work.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });



    }



    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    /**
     * Same as MainActivity.loadAds, except failures are swallowed without logging and leave the
     * banner empty.
     */
    void loadAds()
    {
        Banner_Adview.removeAllViews();
        try {
            ad = new AdmobAds(this, Banner_Adview);
        }
        catch (Exception ex)
        {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    // Add Fragments to Tabs

    private void setupViewPager(ViewPager viewPager) {

        // Tab order follows addFragment order: Video, then Audio.
        fragVideoList = new SearchVideoSongListFragment();
        fragAudioList = new SearchAudioSongListFragment();
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(fragVideoList, "Video");
        adapter.addFragment(fragAudioList, "Audio");
        // The adapter is set only after both fragments are added, so the pager sees both pages
        // from the start.
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        viewPager.invalidate();
    }
    @Override
    public void onBackPressed() {
        // When PlayerManager returns true, the press is consumed: search stays open and its static
        // state is kept.
        if (PlayerManager.getInstance().onBackPressed()) {
            return;
        }
        Constants.IsSearchOpen = false;
        SearchAudioSongListFragment.AudioSongList.clear();
        SearchAudioSongListFragment.PlayerPosition=0;
        // The static state is reset before the default back handling finishes the activity.
        super.onBackPressed();
    }

}
