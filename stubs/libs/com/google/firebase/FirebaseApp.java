package com.google.firebase;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Stand-in for the Firebase core SDK: initializeApp keeps the application context, which the
 * other Firebase stand-ins use to keep their state on the device, and has the device's token made
 * on its first start (see FirebaseInstanceId).
 */
public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        // A new application context is a new process of the app.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FirebaseApp(context.getApplicationContext());
            FirebaseInstanceId.getInstance().getInstanceId();
        }
        return instance;
    }

    /**
     * The app made by initializeApp, or null before it has run.
     */
    public static FirebaseApp getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
