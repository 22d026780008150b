package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.UUID;

/**
 * Stand-in for the Firebase Instance ID SDK, with no push service behind it: the token is a random
 * UUID made on the device once and kept in the preferences of the context given to
 * FirebaseApp.initializeApp, so it stays the same (in memory only while no app is initialized).
 * When it is first kept on the device, it is handed to the app as the push service would.
 */
public class FirebaseInstanceId {

    private static final String PREFS = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<InstanceIdResult>(new InstanceIdResult(getToken()));
    }

    private synchronized String getToken() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (app == null) {
            if (token == null) {
                token = UUID.randomUUID().toString();
            }
            return token;
        }
        SharedPreferences prefs = app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY_TOKEN, null);
        if (saved == null) {
            saved = token != null ? token : UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, saved).apply();
            sendNewToken(app.getApplicationContext(), saved);
        }
        token = saved;
        return token;
    }

    /**
     * Starts each of the app's services that its manifest lists for the instance-ID event, with the
     * token; their FirebaseMessagingService base passes it to onNewToken.
     */
    private static void sendNewToken(Context context, String token) {
        Intent event = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).setPackage(context.getPackageName());
        for (ResolveInfo service : context.getPackageManager().queryIntentServices(event, 0)) {
            context.startService(new Intent(event).setClassName(service.serviceInfo.packageName, service.serviceInfo.name)
                    .putExtra(FirebaseMessagingService.EXTRA_TOKEN, token));
        }
    }
}
