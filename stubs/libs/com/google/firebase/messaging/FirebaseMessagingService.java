package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.FirebaseApp;

/**
 * Stand-in for the Firebase Messaging SDK: the service base whose callbacks FCM would call. No
 * push service runs here: a device's first token comes as a start with ACTION_NEW_TOKEN (sent by
 * FirebaseInstanceId), and whoever plays FCM's part (tests) calls onMessageReceived.
 */
public class FirebaseMessagingService extends Service {

    /** The event of a new token, given in EXTRA_TOKEN. */
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.INSTANCE_ID_EVENT";
    public static final String EXTRA_TOKEN = "token";

    @Override
    public void onCreate() {
        super.onCreate();
        // As the real SDK's start-up does, so the other Firebase stand-ins have a context.
        FirebaseApp.initializeApp(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra(EXTRA_TOKEN));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
