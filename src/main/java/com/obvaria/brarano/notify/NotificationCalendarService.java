/*
 * A short-lived service that refreshes the calendar notification. On each start, it first goes
 * foreground with a placeholder notification on O and later, as required after
 * startForegroundService. It then posts the calendar notification through
 * NotificationCalendar.issueNotification2 if the preference allows, and stops itself.
 * START_NOT_STICKY means it is not restarted if killed.
 */
package com.obvaria.brarano.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.prefs.AppPreferences;

public class NotificationCalendarService  extends Service {
    /**
     * Set in onCreate, which runs before onStartCommand uses it.
     */
    Context appContext;

    private void createChannel(String notificationChannelId, String channelDescription) {
        // Method to create notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses the same channel id as NotificationCalendar.buildNotification, which creates
            // the channel only when it is missing. Whichever of the two runs first therefore sets
            // its importance.
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, channelDescription, NotificationManager.IMPORTANCE_NONE);

            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * Runs only on O and later. On older versions the service was started with plain startService
     * and needs no foreground call.
     */
    private void startForegroundNotification() {
        //Method to start foreground service
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            createChannel("BraranoCalendar", "BraranoCalendar");
            String notificationTitle = "App is running in background";
            Notification notification = new NotificationCompat.Builder(this, "BraranoCalendar")
                    .setOngoing(true)
                    .setContentTitle(notificationTitle)
                    .setPriority(1)
                    .setCategory("service")
                    .build();


            // On Q and later the data-sync foreground type is passed. Id 3 keeps this notification
            // separate from the calendar notification's 999.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(3, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(3, notification);
            }
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w("CalendarService ", "CalendarService onCreate ");
        appContext = getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w("CalendarService", "CalendarService onDestroy");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        Log.w("CalendarService ", "CalendarService start ");

        startForegroundNotification();

        // When the preference is off, nothing is posted, but the service still stops.
        if (AppPreferences.getShowCalendarNotification(appContext)) {
            NotificationCalendar.issueNotification2(appContext);
        }
        // issueNotification2 runs synchronously, so the service can stop right after it. The
        // foreground placeholder goes away with the service.
        stopSelf();
        return START_NOT_STICKY;



    }
}
