/*
 * Shows a searchable list of artists that grows page by page as the user scrolls. getData builds a
 * paged URL and hands it to CacheHandeler, which calls back getData(JSONObject); setAdapter then
 * parses the reply and appends entries to the list the adapter already holds. When the end of the
 * list comes into view, onScroll moves to the next page and fetches again. The static flag
 * Utility.ArtestDestroy is false while this screen exists and true once it is destroyed, so other
 * screens can tell whether to reopen it. Utility.MainDestroy decides whether leaving this screen
 * restarts MainActivity.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Adapter.ArtestAdapter;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.AdmobAds;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.CacheHandeler;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.PopUpTask;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.ConstantValues;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Interfaces.cacheResponse;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.R;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Artest;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.DataHolder;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Utility;

public class ActivityArtest extends AppCompatActivity implements
        cacheResponse, AbsListView.OnScrollListener {
    ListView listview;
    AdmobAds ad;
    ArtestAdapter adapter;
    ArrayList<Artest> ArtestList;
    private int preLast;
    RelativeLayout Banner_Adview;
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags and requestFeature run before super.onCreate and setContentView,
        // because Android rejects requestFeature once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_artest);
        listview = (ListView) findViewById(R.id.listivew);
        EditText inputSearch = (EditText) findViewById(R.id.inputSearch);
        ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
        Banner_Adview = (RelativeLayout)findViewById(R.id.banner);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the main screen is gone, it is started again so leaving does not close the
                // app, and then this screen finishes.
                if (Utility.MainDestroy)
                    startActivity(new Intent(ActivityArtest.this, MainActivity.class));
                finish();
            }
        });
        ArtestList = new ArrayList<>();
        // The adapter keeps this same list instance, so setAdapter only has to append to
        // ArtestList and notify the adapter.
        adapter = new ArtestAdapter(getApplicationContext(), ArtestList);
        listview.setAdapter(adapter);
        listview.setOnScrollListener(this);
        // Paging starts at 1, and onScroll raises the page number before each later fetch.
        page=1;
        inputSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the soft keyboard once the search field loses focus.
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // Every text change refilters the adapter's rows with the current search text.
                ActivityArtest.this.adapter.getFilter().filter(cs);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        // Cleared here and set again in onDestroy, so other screens can tell whether this screen
        // still exists.
        Utility.ArtestDestroy = false;
        getData();
        loadAds();
    }

    /**
     * The "result" field holds JSON as a string and is parsed a second time; each element of its
     * "data" array becomes one Artest. If any key is missing, a JSONException stops the loop: rows
     * added before it stay in the list, but notifyDataSetChanged is skipped.
     */
    void setAdapter(JSONObject response) {
        JSONArray posts = null;
        try {
            String strResult = response.getString("result");
            JSONObject jsonReader = new JSONObject(strResult);
            posts = jsonReader.getJSONArray("data");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                Artest artest = new Artest();
                artest.setName(post.getString("name"));
                artest.setID(post.getString("id"));
                String url = post.getString("image");
                if (!url.equals("")) {
                    // For example, "a b&amp;c.jpg" becomes "a%20b&c.jpg". An empty URL is kept
                    // empty.
                    url = url.replace(" ", "%20").replace("amp;", "");
                }
                artest.setImage(url);
                artest.setTotleSong(post.getString("total_songs"));
                ArtestList.add(artest);
            }
            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (view.getId() == R.id.listivew) {
            // The end of the list is reached when the first visible index plus the visible count
            // equals the total; for example, 10 + 8 = 18 with 18 rows.
            final int lastItem = firstVisibleItem + visibleItemCount;
            if (lastItem == totalItemCount) {
                // preLast remembers the total at which the last fetch started, so a new page is
                // requested only after the list has grown. If a page adds no rows, the total stays
                // equal to preLast and no further fetch happens.
                if (preLast != lastItem) { // to avoid multiple calls for last
                    // item
                    preLast = lastItem;
                    page++;
                    getData();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Clears the banner container and builds a new ad inside it; any failure is only printed.
     */
    void loadAds() {
        Banner_Adview.removeAllViews();
        try {
            ad = new AdmobAds(ActivityArtest.this, Banner_Adview);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Tells other screens that this one has been destroyed.
        Utility.ArtestDestroy = true;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Same rule as the home button: the main screen is restarted before going back if it has
        // been destroyed.
        if (Utility.MainDestroy)
            startActivity(new Intent(ActivityArtest.this, MainActivity.class));
        super.onBackPressed();
    }

    /**
     * Fills Domain_Url from ConstantValues the first time it is empty, so later screens reuse it.
     * The request URL is the domain plus the singers path plus the page number, stamped with the
     * current time in seconds. The reply arrives later through getData(JSONObject).
     */
    void getData() {

        DataHolder dataHolder = new DataHolder(this);
        if (Utility.isEmpty(PopUpTask.Domain_Url)) {
            PopUpTask.Domain_Url = ConstantValues
                    .getSufiLinkk();
        }
        dataHolder.setUrl(PopUpTask.Domain_Url
                + ConstantValues.getSingersPagee()+page);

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

    @Override
    public void getData(JSONObject response) {
        // A null response is ignored and the list stays unchanged.
        if (response == null) {
            return;
        }
        setAdapter(response);
    }
}
