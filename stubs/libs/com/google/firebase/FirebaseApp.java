package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for the Firebase core SDK: initializeApp only keeps the application context, which the
 * other Firebase stand-ins use to keep their state on the device.
 */
public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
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
