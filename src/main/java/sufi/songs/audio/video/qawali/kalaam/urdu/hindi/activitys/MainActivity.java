/*
 * The app's home screen: its buttons open the other screens, it hosts a banner ad, and it prepares
 * the shared AdmobAds object that SearchActivity later shows and replaces. If the launching intent
 * carries a "Result" extra, it can list configured packages that are not installed. The
 * notification button starts a round trip: callservice fetches the Firebase instance token and
 * sends the requested state to a server through WebService. OnResponose then calls toggleTopic,
 * which flips the topic subscription, the saved "status" preference and the icon together. The
 * status field mirrors that preference and must be loaded before changeNotificationState runs.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.AdmobAds;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.GetCountryCode;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.PopUpTask;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.ConstantValues;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Interfaces.ServiceResponse;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.R;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Utility;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.webservice.WebService;

public class MainActivity extends AppCompatActivity implements ServiceResponse {
    /**
     * Shared with SearchActivity, which calls Show on it and then replaces it with a fresh
     * instance.
     */
    public static AdmobAds admobAds;
    /**
     * Set only when the launching intent has a "Result" extra; otherwise it keeps whatever value
     * the class already held.
     */
    public static String Result;
    AdmobAds ad;
    RelativeLayout Banner_Adview;
    ImageButton btnNotification;
    /**
     * Reset at the start of each callservice, so query parameters from an earlier tap are not
     * appended twice.
     */
    String notifyUrl = "";
    /**
     * Mirrors the "status" preference: 0 means not subscribed and shows the dim icon, 1 means
     * subscribed.
     */
    int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // requestFeature must run before setContentView; once content is set, the window throws
        // instead of adding the feature.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Initialized before toggleTopic and callservice use FirebaseMessaging and
        // FirebaseInstanceId.
        FirebaseApp.initializeApp(this);
        Banner_Adview = (RelativeLayout) findViewById(R.id.banner);
        btnNotification = findViewById(R.id.btnNotification);
        LoadPopUpAds(true);
        // Stays false while this screen is alive; onDestroy sets it to true.
        Utility.MainDestroy = false;
        loadAds();
        // Read before changeNotificationState, which picks the icon from this field.
        status = Utility.getIntFromPreferences("status", this);
        changeNotificationState();
        // Ordinary exceptions are printed, and UnsatisfiedLinkError is swallowed silently; either
        // way the static field keeps its previous value, which may be null.
        try
        {
            admobAds = new AdmobAds(MainActivity.this);
        }
        catch (Exception ex)
        {

            ex.printStackTrace();
        }
        catch (UnsatisfiedLinkError ulre)
        {

        }


    }

    /**
     * Status chooses which boolean extra gates the pop-up: true checks StartFlag, false checks
     * EndFlag. Bundle.getBoolean returns false for an absent key, so a missing flag shows nothing.
     */
    void LoadPopUpAds(boolean Status) {

        if (getIntent().hasExtra("Result")) {
            Result = getIntent().getExtras().getString("Result");
            if (Status) {
                if (getIntent().getExtras().getBoolean("StartFlag")) {
                    ShowPopUp();
                }
            } else {
                if (getIntent().getExtras().getBoolean("EndFlag")) {
                    ShowPopUp();
                }
            }

        }

    }

    /**
     * Lists the config's packages that are not installed; a tapped one, or the first with the
     * btn_text button, opens its store page.
     */
    void ShowPopUp() {
        final String[] packs = PopUpTask.not_installed_packs.split(",");
        DialogInterface.OnClickListener open = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row, or BUTTON_POSITIVE (-1) for the button.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packs[Math.max(which, 0)])));
            }
        };
        new AlertDialog.Builder(this)
                .setItems(packs, open)
                .setPositiveButton(PopUpTask.btn_text, open)
                .show();
    }

    /**
     * status 0 gives the dim icon and any other value the normal one; invalidate asks for a redraw
     * so the change appears at once.
     */
    void changeNotificationState() {

        if (status == 0) {
            btnNotification.setImageResource(R.drawable.ic_notifications_dim);
        } else {
            btnNotification.setImageResource(R.drawable.ic_notifications);
        }
        btnNotification.invalidate();
    }

    /**
     * Keeps three things in step: the "sufi" topic subscription, the saved preference and the
     * field. For example, status 0 subscribes, saves 1 and sets the field to 1. If getInstance
     * returns null, nothing changes, including the icon.
     */
    void toggleTopic() {
        if (FirebaseMessaging.getInstance() != null) {
            if (status == 0) {
                FirebaseMessaging.getInstance().subscribeToTopic("sufi");
                Utility.saveInPreferences("status", 1, this);
                status = 1;
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("sufi");
                Utility.saveInPreferences("status", 0, this);
                status = 0;
            }
            changeNotificationState();
        }
    }

    void loadAds() {
        // Clears any earlier banner before AdmobAds attaches a new one; if construction throws,
        // the container stays empty.
        Banner_Adview.removeAllViews();
        try {
            ad = new AdmobAds(this, Banner_Adview);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Dispatches on the tapped view's id, and unmatched ids do nothing. The notification button
     * does not toggle directly: the subscription changes only after the server answers in
     * OnResponose.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sufi_music:
                startActivity(new Intent(MainActivity.this, ActivityArtest.class));
                break;
            case R.id.btn_Search:
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
                break;
            case R.id.btn_downloads:
                startActivity(new Intent(MainActivity.this, DownloadActivity.class));
                break;
            case R.id.btn_favorit:
                startActivity(new Intent(MainActivity.this, FavoutriActivity.class));
                break;
            case R.id.btnNotification:
                callservice();
                break;
            case R.id.btn_feedback:
                composeEmail(new String[]{PopUpTask.Email_id}, "Feedback of Sufi Soul");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utility.MainDestroy = true;
    }

    /**
     * Required by ServiceResponse; this screen ignores image callbacks.
     */
    @Override
    public void getImage(int id, Bitmap bitmap) {
    }


    public void composeEmail(String[] addresses, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle that scheme.
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Without a matching app, startActivity would throw ActivityNotFoundException; here the
        // tap just does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {

        // setCancelable(false) means only the buttons close the dialog. "Yes" finishes the
        // activity and ends the whole process; "No" only dismisses.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                MainActivity.this.finish();
                                System.exit(0);
                            }
                        })
                .setNegativeButton("No", null)
                .show();

    }

    void callservice() {
        notifyUrl = "";
        // This local shadows the field and is read fresh from preferences. The URL sends its
        // inverse, the state being requested.
        int status = Utility.getIntFromPreferences("status", this);
        // A non-empty PopUpTask.Notification_Url takes precedence; otherwise the constant default
        // is used.
        if (Utility.isEmpty(PopUpTask.Notification_Url)) {
            notifyUrl = ConstantValues.getNotifyUrl();
        } else {
            notifyUrl = PopUpTask.Notification_Url;
        }
        // Disabled until OnResponose or cancelProgress runs, which blocks a second request while
        // one is in flight.
        btnNotification.setEnabled(false);
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        Log.d("Main", "onSuccess: ");
                        String mToken = instanceIdResult.getToken();
                        // Example: country code "pk", Splash.v 12 and saved status 0 append
                        // "c=PK&v=12&token=<token>&status=1". Only the query parameters are added;
                        // the base URL is used as configured.
                        notifyUrl +="c="+GetCountryCode.CountryCode.toUpperCase() + "&v=" + String.valueOf(Splash.v) + "&token=" + mToken + "&status=" + ((status == 0) ? 1 : 0);
                        new WebService(getApplicationContext(), MainActivity.this, notifyUrl).getData();

                    }
                });
    }

    @Override
    public void OnResponose(Object response) {
        // Re-enabled for any response, including null or one without "result".
        btnNotification.setEnabled(true);
        if (response != null) {
            JSONObject jsonObject = (JSONObject) response;
            // The toggle happens only when the response has a "result" object. "message" is
            // optional and replaces the default toast text when present.
            if (jsonObject.has("result")) {
                String message = null;
                try {
                    JSONObject json = jsonObject.getJSONObject("result");
                    if (json.has("message")) {
                        message = json.getString("message");
                    }
                    toggleTopic();
                    // toggleTopic has already flipped status, so 0 here means notifications were
                    // just turned off.
                    if (status==0)
                    {
                        Toast.makeText(this, (Utility.isEmpty(message))?"alert off":message, Toast.LENGTH_LONG).show();

                    }
                    else
                    {
                        Toast.makeText(this, (Utility.isEmpty(message))?"alert on":message, Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void cancelProgress() {
        // Called by WebService when the request is cancelled, so the button becomes usable again.
        btnNotification.setEnabled(true);
    }

}
