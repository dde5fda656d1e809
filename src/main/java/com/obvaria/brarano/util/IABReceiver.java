/*
 * Relays broadcasts to listeners in the same process. Each received intent is copied into a new
 * one whose action has .iab appended and which carries the same extras, and the copy goes to every
 * registered IntentListener. Adding, removing and delivering all synchronize on one static lock.
 */
package com.obvaria.brarano.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class IABReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by every receiver instance. Duplicates are allowed: a listener added
     * twice is called twice, and each remove takes out one occurrence.
     */
    private static List<IntentListener> listeners = new ArrayList<IntentListener>();

    private final static Object lock = new Object();

    static void addListener(IntentListener l) {
        synchronized(lock) {
            listeners.add(l);
        }
    }

    private static void notifyListeners(Intent i) {
        synchronized(lock) {
            // Delivery runs while the lock is held. A callback must not add or remove listeners,
            // because the list would then change during this iteration.
            for (IntentListener l : listeners) {
                l.onIntentReceived(i);
            }
        }
    }

    static void removeListener(IntentListener l) {
        synchronized(lock) {
            listeners.remove(l);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent response = new Intent();
        // For example, the action a.b is delivered as a.b.iab. A null action becomes the string
        // null.iab.
        response.setAction(intent.getAction() + ".iab");

        Bundle extras = intent.getExtras();
        if (extras != null) {
            response.putExtras(extras);
        }
        notifyListeners(response);
    }

}
