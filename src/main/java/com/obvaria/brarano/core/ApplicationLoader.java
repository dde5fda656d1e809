package com.obvaria.brarano.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

/**
 * The app's Application. Holds the main-thread Handler that background work posts its UI
 * updates to.
 */
public class ApplicationLoader extends Application {

    private static volatile Handler handler;

    /** App key read by Encryptor; no value ships with the app. */
    public static String key = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase settings come from the google_* string resources.
        FirebaseApp.initializeApp(this);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Handler on the main looper; any thread may post to it.
     */
    public static Handler getHandler() {
        if (handler == null) {
            synchronized (ApplicationLoader.class) {
                if (handler == null)
                    handler = new Handler(Looper.getMainLooper());
            }
        }
        return handler;
    }
}
