package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.FirebaseApp;

/**
 * Stand-in for the Firebase Messaging SDK: the service base whose callbacks FCM would call. No
 * push service runs here; whoever plays FCM's part (tests) calls onNewToken and onMessageReceived.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // As the real SDK's start-up does, so the other Firebase stand-ins have a context.
        FirebaseApp.initializeApp(this);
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
