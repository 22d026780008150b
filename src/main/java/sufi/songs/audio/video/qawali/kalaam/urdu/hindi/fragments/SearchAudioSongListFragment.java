/*
 * Searches a remote song catalogue by keyword and lists the audio results, loading more pages as
 * the user scrolls. The search button resets paging and calls getData, which builds the request
 * and hands it to CacheHandeler. The reply comes back through the cacheResponse callback
 * getData(JSONObject) and reaches setAdapter, which appends to the static AudioSongList. For page
 * 1 it binds a new adapter; for later pages it refreshes the existing one. onScroll asks for the
 * next page once the last row is visible, and a local "download_complete" broadcast refreshes the
 * rows while the fragment is resumed.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.fragments;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Adapter.SongListSearchAdapter;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.AdmobAds;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.CacheHandeler;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.DBCache;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.Helping2;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.PopUpTask;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.ConstantValues;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Interfaces.cacheResponse;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.R;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.AudioSongs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.DataHolder;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Songs;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Utility;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.service.NotificationService;

public class SearchAudioSongListFragment extends Fragment implements cacheResponse, AbsListView.OnScrollListener {

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts sent while the fragment is
     * paused are missed.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // No adapter exists until the first search has returned
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Static, so the latest search results are reachable from other classes; onCreateView replaces
     * it with a new empty list and the search button clears it in place.
     */
    public static ArrayList<AudioSongs> AudioSongList;
    public static int PlayerPosition;
    boolean isBackPress;
    AdmobAds ad;
    private AdmobAds adsObj;
    DBCache db;
    String singerID;
    Bitmap bitmap;
    String _url, _name;
    String CurrentUrl, TotelSong;
    private String keyword = "";
    ListView listview;
    SongListSearchAdapter adapter;
    ProgressDialog progress;
    RelativeLayout audioPlayer;
    public AudioPlayerFragment PlayerFragment;
    public ImageView image_artest;
    TextView tv_artest;
    /**
     * Shared by slideUpDown and showAudioPlayer: both set it, and slideUpDown reads it to decide
     * whether the next tap shows or hides the panel.
     */
    public boolean isPanelShown;
    /**
     * Page number sent with each request; every search starts it at 1, and onScroll raises it
     * before each further request.
     */
    int pageNo;
    LinearLayout playerLayout;
    ImageButton playShowHide;
    EditText inputSearch;
    RelativeLayout Banner_Adview;

    public SearchAudioSongListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.searchaudiolist, container, false);
        adsObj = new AdmobAds(getActivity());
        listview = (ListView) view.findViewById(R.id.listivew);
        playerLayout = (LinearLayout) view.findViewById(R.id.container);
        playShowHide = (ImageButton) view.findViewById(R.id.btn_player_show);
        inputSearch = (EditText) view.findViewById(R.id.inputsearch);
        audioPlayer = (RelativeLayout) view.findViewById(R.id.audio_player);
        pageNo = 1;
        playShowHide.bringToFront();
        isPanelShown = false;
        // Places a fresh AudioPlayerFragment in the player container each time the view is
        // created.
        LoadAudioPlayer();
        AudioSongList = new ArrayList<>();
        // The player stays invisible until onResume finds NotificationService running or
        // showAudioPlayer(true) is called.
        audioPlayer.setVisibility(View.INVISIBLE);


        listview.setOnScrollListener(this);

        playShowHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideUpDown();
            }
        });

        Button btnSearch = (Button) view.findViewById(R.id.search_audio);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdColonyAds();
                // The page and preLast are reset and the list cleared before the fetch. That way
                // setAdapter treats the reply as page 1 and builds a fresh adapter instead of
                // appending to the old results, and its end asks for page 2. The bound adapter is
                // told of the clearing, so a layout before the reply finds the list as it is.
                pageNo = 1;
                preLast = 0;
                AudioSongList.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                keyword = String.valueOf(inputSearch.getText());
                getData();
            }
        });

        return view;
    }

    private void getData() {
        DataHolder dataHolder = new DataHolder(this);
        // When PopUpTask holds no domain, the constant domain is stored there, so later requests
        // reuse it.
        if (Utility.isEmpty(PopUpTask.Domain_Url)) {
            PopUpTask.Domain_Url = ConstantValues.getSufiLinkk();
        }
        // For example, page 2 and keyword "ali" give domain + search path + "2&&keyword=ali". The
        // keyword is encoded, so "yaar di" is sent as "yaar%20di".
        String url = PopUpTask.Domain_Url + ConstantValues.getSearchUrl() + pageNo + "&&keyword=" + Uri.encode(keyword);

        dataHolder.setUrl(url);
        dataHolder.setIsAds(false);
        // The request time is sent as whole seconds taken from getCurrentTime.
        dataHolder.setTime(getCurrentTime() + "");
        // The DataHolder was built with this fragment, and its getData(JSONObject) receives the
        // reply.
        new CacheHandeler(dataHolder, getActivity()).getData();
    }

    /**
     * Converts the current wall-clock time to seconds by integer division, so 12,345 ms gives 12,
     * and then casts the result to int.
     */
    int getCurrentTime() {
        Time time = new Time();
        time.setToNow();
        long msec = time.toMillis(false);
        return (int) (msec / 1000);
    }

    /**
     * Toggles the player panel based on isPanelShown. Showing animates both the toggle button and
     * the panel and switches the button to the hide icon. Hiding animates only the panel and
     * restores the show icon.
     */
    public void slideUpDown() {
        if (!isPanelShown) {
            // Show the panel
            Animation bottomUp = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.bottom_up);

            playShowHide.startAnimation(bottomUp);
            playerLayout.startAnimation(bottomUp);
            playerLayout.setVisibility(View.VISIBLE);
            playShowHide.setBackgroundResource(R.mipmap.hide_show_icon);

            isPanelShown = true;
        } else {
            // Hide the Panel
            Animation bottomDown = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.bottom_down);

            playShowHide.setBackgroundResource(R.mipmap.show_icon);
            playerLayout.startAnimation(bottomDown);
            playerLayout.setVisibility(View.GONE);

            isPanelShown = false;
        }
    }

    /**
     * "result" holds a JSON string that is parsed a second time. Its "data" items are appended to
     * the list. If a JSONException occurs partway, the items added before it stay in the list and
     * a bound adapter is refreshed to show them.
     */
    void setAdapter(JSONObject object) {
        try {
            String resultData = object.getString("result");
            JSONObject mainJson = new JSONObject(resultData);
            JSONArray dataArray = mainJson.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonObject = dataArray.getJSONObject(i);
                AudioSongs audioSongs = new AudioSongs();
                audioSongs.setName(jsonObject.getString("name"));
                audioSongs.setID(jsonObject.getString("id"));
                String url = jsonObject.getString("url");
                audioSongs.setSongUrl(Helping2.convert(url));
                AudioSongList.add(audioSongs);
            }
            // Page 1 means a new search, so a fresh adapter is bound to the list; later pages
            // reuse the adapter bound for page 1 and only refresh it.
            if (pageNo == 1) {
                adapter = new SongListSearchAdapter(getActivity(), AudioSongList, this);
                listview.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

    }

    /**
     * Dismisses the progress dialog only when one has been assigned; while progress is null it
     * does nothing.
     */
    private void cancelprog() {
        if (progress != null)
            progress.dismiss();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    int preLast;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only the list with id listivew triggers paging; scroll events from any other view fall
        // through.
        switch (view.getId()) {
            case R.id.listivew:
                // lastItem is one past the last visible row: with row 10 first and 8 rows visible
                // it is 18, and if the adapter holds 18 rows, the end is on screen.
                final int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount) {
                    // onScroll fires again and again while the end stays visible, so preLast
                    // records the row count that already asked for a page. At 18 rows page 2 is
                    // requested once; when the total grows to 36, reaching row 36 asks for page 3.
                    // A page that adds nothing leaves the count unchanged, so no further request
                    // follows. An empty list gives 0, which matches preLast 0, so it never
                    // requests anything.
                    if (preLast != lastItem) {
                        preLast = lastItem;
                        pageNo++;
                        getData();
                    }
                }
        }
    }

    @Override
    public void getData(JSONObject jsonObject) {
        // The progress dialog is dismissed before anything else, even for a null reply; a null
        // reply then leaves the list as it was.
        cancelprog();
        if (jsonObject == null)
            return;
        setAdapter(jsonObject);
    }

    /**
     * Replaces whatever is in the player container through the activity's platform
     * FragmentManager; commit only schedules the transaction, so the player is not yet in place
     * when this returns.
     */
    public void LoadAudioPlayer() {
        PlayerFragment = new AudioPlayerFragment();
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, PlayerFragment);
        fragmentTransaction.commit();
    }

    /**
     * Animates the whole player area in or out and sets isPanelShown to match, so the next
     * slideUpDown toggle starts from this state.
     */
    public void showAudioPlayer(boolean show) {
        if (show) {
            Animation showAni = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_up);
            audioPlayer.startAnimation(showAni);
            audioPlayer.setVisibility(View.VISIBLE);
            isPanelShown = true;
        } else {
            Animation showAni = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_down);
            audioPlayer.startAnimation(showAni);
            audioPlayer.setVisibility(View.GONE);
            isPanelShown = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action string matches the local broadcast DownloadReceiver sends after a successful
        // download.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("download_complete"));
        // Any exception from this check is ignored, and the player's visibility stays as it was.
        try {
            if (NotificationService.isServiceRunning) {
                audioPlayer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        Utility.SongDestroy = true;
    }

    /**
     * Saves the singer id, song total, image url and name into preferences under fixed keys, and
     * hands the current bitmap to NotificationService through its static field. The singer id is
     * read from a newly created Songs object, not from a song in the list.
     */
    public void setNotificationSetting() {
        Songs songs1 = new Songs();
        String singerid = songs1.getName();
        Utility.saveInPreferences("SingerID", singerid, getActivity());
        NotificationService.bitmap = bitmap;
        Utility.saveInPreferences("totelsong", TotelSong, getActivity());
        Utility.saveInPreferences("imageurl", _url, getActivity());
        Utility.saveInPreferences("name", _name, getActivity());
    }

    /**
     * Asks the ads object for an interstitial; any exception is printed and swallowed, so the
     * search still goes ahead when the ad call fails.
     */
    void showAdColonyAds() {
        try {
            adsObj.RandomizeInterestitial();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
