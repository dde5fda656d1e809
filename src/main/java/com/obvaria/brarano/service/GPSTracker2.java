/*
 * Only keeps the app in the foreground: on Android 8+, each start command with a non-null intent
 * creates a silent channel and posts notification 1 through startForeground. It does no location
 * work, cannot be bound, and asks to be restarted after being killed.
 */
package com.obvaria.brarano.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.util2.DebugLog;

public class GPSTracker2 extends Service {

  private Context context;
  private static String logTag = "NEO";
  @Override
  public void onCreate() {
    super.onCreate();
    context = this;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    DebugLog.print("GPSTracker onStartCommand");

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (intent != null) {
        NotificationChannel notificationChannel =
            new NotificationChannel(
                "Brarano_gps_service_channel",
                "BraranoGPSTracker",
                NotificationManager.IMPORTANCE_NONE);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);
        NotificationCompat.Builder notificationBuilder =
            new NotificationCompat.Builder(context, "Brarano_gps_service_channel");
        Notification notification =
            notificationBuilder
                .setOngoing(true)
                .setContentTitle("App is running in background")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        // Id 1 differs from ids 4 and 5 used by the other services here, so their foreground
        // notifications do not replace this one.
        startForeground(1, notification);
      }
    }
    return START_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Returning null means a bindService call never gets a connection to this service.
    return null;
  }
}
