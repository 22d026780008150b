/*
 * Registers a new Firebase token with the app's notification server. onNewToken calls
 * sendRegistrationToServer, which picks the base url and resolves a country code. It then
 * subscribes to topics according to the saved "status" preference and sends the assembled url
 * through WebService. The ServiceResponse callbacks do nothing with the reply.
 */
package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.GetCountryCode;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads.PopUpTask;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.ConstantValues;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Interfaces.ServiceResponse;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.activitys.Splash;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.classes.Utility;
import sufi.songs.audio.video.qawali.kalaam.urdu.hindi.webservice.WebService;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService implements ServiceResponse {

    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        sendRegistrationToServer(s);
    }

    private void sendRegistrationToServer(String s) {
        Log.e(TAG, "sendRegistrationToServer");
        String url = "";
        // A notification url from PopUpTask takes precedence; the constant url is used only when
        // that one is empty.
        if (Utility.isEmpty(PopUpTask.Notification_Url))
            url = ConstantValues.getNotifyUrl();
        else
            url = PopUpTask.Notification_Url;
        // The country code comes from preferences first, then from the network country, which is
        // saved, and last from the device locale, which is not saved.
        GetCountryCode.CountryCode = Utility.getFromPreferences("country", getApplicationContext());
        if (Utility.isEmpty(GetCountryCode.CountryCode)) {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            String countryCodeValue = tm.getNetworkCountryIso();
            if (!Utility.isEmpty(countryCodeValue)) {
                GetCountryCode.CountryCode = countryCodeValue;
                Utility.saveInPreferences("country", GetCountryCode.CountryCode, getApplicationContext());
            } else {
                String cc = getApplicationContext().getResources().getConfiguration().locale.getCountry();
                GetCountryCode.CountryCode = cc;
            }
        }
        // The base url must already end where a query parameter can start, since "c=" is appended
        // directly; a country of "pk" is sent as "PK".
        url += "c=" + GetCountryCode.CountryCode.toUpperCase() + "&v=" + Splash.v + "&token=" + s + "&status=1";
        // Status 0 leaves the "sufi" topic and keeps "sufi_all"; any other value subscribes to
        // both.
        if (Utility.getIntFromPreferences("status", getApplicationContext()) == 0) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("sufi");
            FirebaseMessaging.getInstance().subscribeToTopic("sufi_all");
        } else {
            FirebaseMessaging.getInstance().subscribeToTopic("sufi");
            FirebaseMessaging.getInstance().subscribeToTopic("sufi_all");
        }


        new WebService(getApplicationContext(), this, url).getData();


    }

    @Override
    public void OnResponose(Object response) {

    }

    @Override
    public void getImage(int position, Bitmap bitmap) {

    }

    @Override
    public void cancelProgress() {

    }
}
