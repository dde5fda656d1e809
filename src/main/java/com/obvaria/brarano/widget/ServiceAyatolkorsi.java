/*
 * Plays a bundled MP3 asset from a foreground service, and the next start request stops it, so
 * each tap on the WidgetApp shortcut toggles playback. The integer preference "WidgetPlayStatus"
 * is shared state: startPlayback sets it to 1, and a stop or completion sets it back to 0. The
 * player field holds the live MediaPlayer. onStartCommand uses both to decide whether to stop or
 * start. On O and later the service promotes itself to foreground before any playback logic runs.
 */
package com.obvaria.brarano.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.prefs.AppPreferences;

import app.util2.PrefsUtils;

import player.VolumeHelper;

public class ServiceAyatolkorsi extends Service {

    /**
     * Holds the player that is preparing or playing, or null when idle. A stop needs both this
     * field and status 1.
     */
    private MediaPlayer player = null;
    private Context appContext;

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null makes this a start-only service that cannot be bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        appContext = this;
        // WidgetApp starts this service through getForegroundService on O and later, so
        // startForeground must be called promptly. A sticky restart delivers a null intent and
        // skips this block.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && intent != null) {
            final String CHANNEL_ID = "BraranoPlaySound";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_NONE);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(appContext, CHANNEL_ID).setOngoing(true)
                    .setContentTitle("App is running in background")
                    .setPriority(1).setCategory("service").build();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Q on, a foreground type is passed and must be among the types declared for
                // this service. Id 7 differs from the 6 used by ServiceOwghat, so the two
                // notifications don't replace each other.
                startForeground(7, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(7, notification);
            }
        }

        // A tap while the recitation is playing stops it; otherwise playback starts
        if (PrefsUtils.getIntPref(appContext, "WidgetPlayStatus", 0) == 1) {
            // Status 1 with a live player means sound is on, so this request stops it. Status 1
            // with a null field, for example after the service was recreated, falls through to a
            // fresh start.
            if (player != null) {
                player.stop();
                player.release();
                player = null;

                // The status is reset before stopping so the next tap starts playback again.
                PrefsUtils.putIntPref(appContext, "WidgetPlayStatus", 0);
                stopSelf();
            } else {
                startPlayback();
            }
        } else {
            startPlayback();
        }

        // START_STICKY asks the system to recreate the service after it is killed, passing a null
        // intent.
        return START_STICKY;
    }

    /**
     * Builds a new player for the asset on each call. Sound begins only after asynchronous
     * preparation finishes, and completion tears everything down and stops the service.
     */
    private void startPlayback() {
        player = new MediaPlayer();
        try {
            VolumeHelper.setVolume(appContext, AppPreferences.getLoudness(appContext));
            AssetFileDescriptor descriptor = getBaseContext().getAssets().openFd("ayatolkorsi.mp3");
            // The asset sits inside the APK, so the start offset and length select its bytes
            // within the package file. The descriptor can be closed once setDataSource has
            // returned.
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            player.setVolume(100, 100);
            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    ServiceAyatolkorsi.this.player.start();
                }
            });

            // The status is written as soon as preparation is requested, not when sound begins, so
            // a tap during preparation already counts as a stop.
            PrefsUtils.putIntPref(appContext, "WidgetPlayStatus", 1);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // Clearing both the status and the field lets the next tap start a new
                    // playback.
                    PrefsUtils.putIntPref(appContext, "WidgetPlayStatus", 0);
                    player.stop();
                    player.reset();
                    player.release();
                    ServiceAyatolkorsi.this.player = null;
                    stopSelf();
                }
            });
        } catch (Exception e) {
            // If opening or loading the asset fails before the status write, the error is only
            // logged and the stored status keeps its previous value.
            e.printStackTrace();
        }
    }

}
