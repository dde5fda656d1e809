/*
 * Shows and drives one media-control notification (id 101) for whichever of four screens' static
 * players is active, and handles its play and close buttons. showNotification stores the screen
 * code in shared static state. It then builds a custom RemoteViews layout with artwork, a title
 * and a play/pause icon read from that screen's player, and posts it on a low-importance channel.
 * The nested service reads the same screen code when a button is pressed, then toggles or stops
 * the matching player. It cancels the notification through the manager that showNotification
 * stored.
 */
package com.obvaria.brarano.playSound;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.obvaria.brarano.ui.activity.ActivityGalretiaDetail;
import com.obvaria.brarano.ui.activity.ActivityQuran;
import com.obvaria.brarano.ui.activity.ActivityQuranTarjomeh;
import com.obvaria.brarano.ui.activity.ActivityTortatorDetail;
import com.negahetazheco.brarano.R;

import app.util2.DebugLog;
import app.util2.ValidationUtils;
import app.util2.ViewUtils;

public class NotificationPlaySound {

    /**
     * Set only by showNotification; until then cancelNotification does nothing.
     */
    private static NotificationManager notificationManager;
    /**
     * Created on the first showNotification call and reused afterwards, so options such as the
     * content title keep their first-call values; later calls only swap in the new RemoteViews.
     */
    private static NotificationCompat.Builder notificationBuilder;
    // 1: Quran, 3: Quran with translation, 4: Galretia, 5: Tortator
    private static int currentScreen = 1;

    public static void showNotification(Activity activity, int screen, String titleMain, String titleTrack) {
        // Stored statically so the button service, which runs later as its own component, knows
        // which player to act on. A code other than 1, 3, 4 or 5 leaves the icon at play and makes
        // button presses do nothing.
        currentScreen = screen;

        Intent actionIntent = new Intent(activity, NotificationActionService.class).setAction("action_play");
        // Both buttons use request code 0, but their intents differ by action, so the system keeps
        // them as two separate PendingIntents. Below Android 12 they are one-shot, so each fires
        // once until the next showNotification call issues fresh ones.
        PendingIntent actionPendingIntent = PendingIntent.getService(activity, 0, actionIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_ONE_SHOT);

        Intent closeIntent = new Intent(activity, NotificationActionService.class).setAction("action_close");
        PendingIntent closePendingIntent = PendingIntent.getService(activity, 0, closeIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_ONE_SHOT);

        RemoteViews customRemoteView = new RemoteViews(activity.getPackageName(), R.layout.notification_playsound_layout);
        // With a track title the image is loaded from assets at reciter/<title>.png; without one
        // the launcher icon is shown.
        if (!ValidationUtils.isNull(titleTrack)) {
            Bitmap bitmap = ViewUtils.loadAssetBitmap(activity, "reciter/" + titleTrack + ".png");
            customRemoteView.setImageViewBitmap(R.id.notification_image, bitmap);
        } else {
            customRemoteView.setImageViewResource(R.id.notification_image, R.drawable.ic_app_launcher);
        }
        customRemoteView.setTextViewText(R.id.txtBarTitle, titleMain);

        boolean isPlaying = false;

        // Reads the live state of that screen's static player, so the player for the given screen
        // must already exist when this is called.
        switch (currentScreen) {
            case 1:
                isPlaying = ActivityQuran.player.getState().equals("PLAY");
                break;
            case 3:
                isPlaying = ActivityQuranTarjomeh.player.getState().equals("PLAY");
                break;
            case 4:
                isPlaying = ActivityGalretiaDetail.soundPlayer.getPlayState().equals("PLAY");
                break;
            case 5:
                isPlaying = ActivityTortatorDetail.player.getPlayState().equals("PLAY");
                break;
        }

        if (isPlaying) {    // Set Play or Pause
            customRemoteView.setImageViewResource(R.id.control_play, R.drawable.ic_pause_24);
        } else {
            customRemoteView.setImageViewResource(R.id.control_play, R.drawable.ic_play);
        }

        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(activity.getApplicationContext()).setOngoing(true)
                    .setAutoCancel(false)
                    .setContentTitle(titleMain)
                    .setSmallIcon(R.drawable.ic_stat_notify_play)
                    .setChannelId("BraranoPlaySound")
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setContent(customRemoteView);
        } else {
            notificationBuilder.setContent(customRemoteView);
        }

        // Binds the play button to the action_play intent and the close button to action_close;
        // both are handled by NotificationActionService below.
        customRemoteView.setOnClickPendingIntent(R.id.control_play, actionPendingIntent); // Set Click Listener
        customRemoteView.setOnClickPendingIntent(R.id.control_close, closePendingIntent); // Set Click Listener

        notificationManager = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // If android Version is Oreo or higher then we need Notification Channel....
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before notify on Android 8+; creating it again with the same
            // id on later calls keeps the existing channel.
            NotificationChannel channel = new NotificationChannel("BraranoPlaySound", "BraranoPlaySound", NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
        Notification notification = notificationBuilder.build();
        // The same custom view is used for the expanded form, so the notification looks the same
        // collapsed and expanded.
        notification.bigContentView = customRemoteView;
        // The fixed id 101 makes each call replace the previous notification; cancelNotification
        // removes it by the same id.
        notificationManager.notify(101, notification);  // Show Notification on Status Bar
    }

    public static void cancelNotification() {
        if (notificationManager != null) notificationManager.cancel(101);
    }

    /**
     * Runs on the IntentService worker thread for each button press and dispatches on the stored
     * screen code. A missing player only removes the notification. action_play toggles the player
     * between pause and resume or play, and action_close stops the player and removes the
     * notification. The icon is not redrawn here; it changes only when showNotification runs
     * again.
     */
    public static class NotificationActionService extends IntentService {

        public NotificationActionService() {
            super(NotificationActionService.class.getSimpleName());
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            String action = intent.getAction();
            DebugLog.print(action);

            switch (currentScreen) {
                case 1:
                    if (ActivityQuran.player == null) {
                        cancelNotification();
                    } else {
                        if ("action_play".equals(action)) {
                            if (ActivityQuran.player.getState().equals("PLAY")) {
                                ActivityQuran.player.pause();
                            } else {
                                ActivityQuran.player.resume();
                            }
                        } else if ("action_close".equals(action)) {
                            ActivityQuran.player.stop();
                            cancelNotification();
                        }
                    }
                    break;
                case 3:
                    if (ActivityQuranTarjomeh.player == null) {
                        cancelNotification();
                    } else {
                        if ("action_play".equals(action)) {
                            if (ActivityQuranTarjomeh.player.getState().equals("PLAY")) {
                                ActivityQuranTarjomeh.player.pause();
                            } else {
                                ActivityQuranTarjomeh.player.resume();
                            }
                        } else if ("action_close".equals(action)) {
                            ActivityQuranTarjomeh.player.stop();
                            cancelNotification();
                        }
                    }
                    break;
                case 4:
                    if (ActivityGalretiaDetail.soundPlayer == null) {
                        cancelNotification();
                    } else {
                        if ("action_play".equals(action)) {
                            if (ActivityGalretiaDetail.soundPlayer.getPlayState().equals("PLAY")) {
                                ActivityGalretiaDetail.soundPlayer.pause();
                            } else {
                                // The Galretia and Tortator players restart with play(), while the
                                // two Quran players above use resume().
                                ActivityGalretiaDetail.soundPlayer.play();
                            }
                        } else if ("action_close".equals(action)) {
                            ActivityGalretiaDetail.soundPlayer.stop();
                            cancelNotification();
                        }
                    }
                    break;
                case 5:
                    if (ActivityTortatorDetail.player == null) {
                        cancelNotification();
                    } else {
                        if ("action_play".equals(action)) {
                            if (ActivityTortatorDetail.player.getPlayState().equals("PLAY")) {
                                ActivityTortatorDetail.player.pause();
                            } else {
                                ActivityTortatorDetail.player.play();
                            }
                        } else if ("action_close".equals(action)) {
                            ActivityTortatorDetail.player.stop();
                            cancelNotification();
                        }
                    }
                    break;
            }
        }
    }
}
