/*
 * Downloads a queue of files one after another on a background thread and saves each one to the
 * queue's save directory. Progress goes to a callback and to a progress notification (id 102).
 * Clients reach the service through the DownloadBinder returned by onBind and use its public
 * setters and startDownload. onStartCommand separately promotes the service to the foreground with
 * its own notification (id 4). The volatile stopped flag is shared between callers and the
 * download thread: clearing it allows work, and setting it ends the current read and skips the
 * remaining files. Completion, failure and stopping all go through stopForegroundNotification.
 */
package com.obvaria.brarano.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.obvaria.brarano.ui.activity.ActivityDownloadQueue;
import com.negahetazheco.brarano.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

import downloader.DownloadBinder;
import downloader.DownloadCallback;
import downloader.DownloadTask;

import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.ViewUtils;

public class DownloadService extends Service {

    private DownloadCallback callback;

    private int readTimeout = 15000;
    private int connectTimeout = 15000;

    private long startTime;

    private NotificationManager notificationManager;

    private NotificationCompat.Builder notificationBuilder;
    /**
     * Starts true, so a caller must clear it with setStopped(false) before anything downloads.
     * stopForegroundNotification sets it again on completion, failure or stop, so each new run
     * needs it cleared again.
     */
    private volatile boolean stopped = true;
    /**
     * Holds the base URL, relative file paths, save directory, file count and downloaded count
     * that startDownload and onChunkDownloaded read and advance.
     */
    public DownloadTask downloadQueue = new DownloadTask();

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /**
     * Passed into updateNotification on each update, so a change during a download shows on the
     * next update.
     */
    private String title = "";

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Tapping the download notification starts NotificationActionService below.
     * FLAG_UPDATE_CURRENT reuses one PendingIntent across repeated calls, and Android 12+ also
     * requires an explicit mutability flag.
     */
    private static PendingIntent createClickIntent(Context context) {
        return PendingIntent.getService(
                context,
                0,
                new Intent(context, NotificationActionService.class)
                        .setAction("ACTION_CLICK"),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    public static class NotificationActionService extends IntentService {

        public NotificationActionService() {
            super(NotificationActionService.class.getSimpleName());
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            // Opens the download queue screen unless it is already resumed. If that screen is the
            // task's top activity, the whole task is brought forward; otherwise it is started in a
            // new task, which starting from a service context needs. Any error is only printed.
            try {
                DebugLog.print("onHandleIntent " + intent.getAction());
                if (!ActivityDownloadQueue.isQueueResumed()) {
                    final boolean resume = ActivityUtils.isActivityOnTop(this, ActivityDownloadQueue.class.getName());
                    if (resume)
                        ActivityUtils.bringTaskToFront(this, getPackageName());
                    else
                        startActivity(new Intent(this, ActivityDownloadQueue.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                }
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * Returns a rough kilobytes-per-second string from elapsed milliseconds and a size in bytes.
     * Both divisions truncate to whole units, and values at or below one unit count as 1. For
     * example, 51200 bytes over 2500 ms gives 50 kb over 2 s, formatted as 25kbs. A content length
     * of -1 falls back to 1 kb.
     */
    private String formatSpeed(long SpeedTimeStart, int tempFileSize) {

        long TotalSpeed = tempFileSize > 1024 ? tempFileSize / 1024 : 1; //kb
        double speedValue = TotalSpeed / (SpeedTimeStart > 1000 ? SpeedTimeStart / 1000 : 1.0); // kb/s
        DecimalFormat df = new DecimalFormat("##.##");
        final String speed = df.format(speedValue) + "kb" + "s";

        return speed;
    }

    /**
     * Called once per saved file. When the count reaches the file count, the callback gets the
     * queue result and the notification is shut down. Otherwise overall progress is whole files
     * done (3 of 8 gives 3*100/8 = 37 percent), reported with the speed of the file just finished.
     */
    private void onChunkDownloaded(final long speedStartTime, final int tempFileSize) {
        downloadQueue.setDownloadedCount(downloadQueue.getDownloadedCount() + 1);
        if (downloadQueue.getDownloadedCount() >= downloadQueue.getFileCount()) {
            if (callback != null) callback.onComplete(downloadQueue.getResult());
            stopForegroundNotification();
        } else {
            final String speed = formatSpeed(System.currentTimeMillis() - speedStartTime, tempFileSize);
            final int percent = downloadQueue.getDownloadedCount() * 100 / downloadQueue.getFileCount();
            if (callback != null)
                callback.onProgress(downloadQueue.getFileCount() > 0 ? percent : 0, speed);
            updateNotification(percent, title, downloadQueue.getDownloadedCount() + " / " + downloadQueue.getFileCount() + " | " + speed);
        }
    }

    /**
     * Below 100 the notification shows a determinate bar with the percent as content info; at 100
     * or more it switches to a finished, non-ongoing state with no bar. Both branches reuse the
     * builder from onCreate and notification id 102.
     */
    private void updateNotification(int percent, String title, String description) {
        if (percent < 100) {
            notificationBuilder.setContentTitle(title)
                    .setContentText(description)
                    .setProgress(100, percent, false)
                    .setContentInfo(percent + "%");
            notificationManager.notify(102, notificationBuilder.build());
        } else {
            notificationBuilder.setContentText("Download complete")
                    .setProgress(0, 0, false)
                    .setOngoing(false)
                    .setContentInfo("");
            notificationManager.notify(102, notificationBuilder.build());
        }
    }

    public void startDownload() {
        DebugLog.print("DownloadService startDownload");
        // If every file is already counted as downloaded, the callback gets completion at once and
        // no thread is started.
        if (downloadQueue.getDownloadedCount() < downloadQueue.getFileCount()) {
            // One thread works through the whole queue in order, keeping the network and file work
            // off the calling thread.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        for (String passed : downloadQueue.getFilePaths()) {
                            // Once stopped is set, each remaining path only repeats the shutdown
                            // call, so the loop runs out without connecting.
                            if (!stopped) {
                                startTime = System.currentTimeMillis();
                                URL url = null;
                                // Each file's URL is the base URL with the relative path appended;
                                // the same relative path becomes the saved file name.
                                final String rowUrl = downloadQueue.getBaseUrl() + passed;
                                DebugLog.print("rowUrl  " + rowUrl);
                                url = new URL(rowUrl);

                                final URLConnection connection = url.openConnection();

                                connection.setReadTimeout(readTimeout);
                                connection.setConnectTimeout(connectTimeout);
                                connection.connect();
                                // this will be useful so that you can show a typical 0-100% progress bar
                                final InputStream input = connection.getInputStream();
                                int fileLength = connection.getContentLength();

                                final InputStream inputStream = new BufferedInputStream(input);
                                // The whole file is buffered in memory and written to disk only
                                // after the read finishes, so a stopped or failed read writes
                                // nothing.
                                final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                                byte[] buffer = new byte[4096];
                                int bufferCount;

                                int tempPercent = 0;

                                try {
                                    while (!stopped && (bufferCount = inputStream.read(buffer)) != -1) {
                                        dataStream.write(buffer, 0, bufferCount);
                                        // Per-file percent from kilobytes rounded to one decimal:
                                        // 512 KB read of a 2048 KB file gives 512.0*100/2048.0 =
                                        // 25.
                                        int progress = (int) Math.round(ViewUtils.round(dataStream.size() / 1024.0, 1) * 100 / ViewUtils.round(fileLength / 1024.0, 1));

                                        // Per-file updates are sent only when the queue asks for
                                        // them and only when the whole percent differs from the
                                        // previous read's, not on every 4 KB chunk.
                                        if (downloadQueue.isShowFileProgress() && tempPercent != progress) {
                                            if (callback != null)
                                                callback.onProgress(progress, "");
                                            updateNotification(progress, title, downloadQueue.getDownloadedCount() + " / " + downloadQueue.getFileCount());
                                        }

                                        tempPercent = progress;
                                    }
                                } finally {
                                    inputStream.close();
                                }

                                // A stop during the read throws away the buffered data instead of
                                // saving it.
                                if (stopped) stopForegroundNotification();
                                else {
                                    saveFile(dataStream.toByteArray(), passed);

                                    // The speed figure uses the server's reported content length,
                                    // not the number of bytes actually read.
                                    onChunkDownloaded(startTime, fileLength);
                                }
                            } else stopForegroundNotification();
                        }
                    } catch (Exception error) {
                        // Any exception, including a timeout or a failed save, ends the whole
                        // queue: later files are not tried, the callback gets the message and the
                        // notification is removed.
                        error.printStackTrace();
                        if (callback != null) callback.onFail(error.getMessage());
                        stopForegroundNotification();
                    }

                }
            }).start();
        } else {
            DebugLog.print("structureDownloadService empty ");
            if (callback != null) callback.onComplete(downloadQueue.getResult());
            stopForegroundNotification();
        }

    }

    private void saveFile(byte[] bytes, String fileName) throws IOException {
        // Writes into the queue's save directory under the given name, replacing any file already
        // there. The stream is closed even if the write throws, and the IOException reaches
        // startDownload's catch.
        File modelFile = new File(downloadQueue.getSaveDirectory(), fileName);
        try (FileOutputStream outputStream = new FileOutputStream(modelFile)) {
            outputStream.write(bytes);
            outputStream.flush();
        }
    }

    private void stopForegroundNotification() {
        if (notificationManager != null) notificationManager.cancel(102);
        stopped = true;
        // Drops foreground status and removes notification 4; the service itself keeps running.
        stopForeground(true);
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    private final IBinder binder = new DownloadBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Notification 102 uses channel "Brarano", the same id onStartCommand creates for the
        // foreground notification.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Brarano", "Brarano", NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }

        // Built once here, so every progress notification carries the same tap action that opens
        // the queue screen.
        PendingIntent pendingIntentCancel = createClickIntent(this);

        // setOnlyAlertOnce keeps the frequent progress updates from alerting again. The title here
        // is the field's initial empty value until updateNotification sets the current one.
        notificationBuilder = new NotificationCompat.Builder(this)
                .setOngoing(true)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntentCancel)
                .setContentTitle(title)
                .setContentText("")
                .setContentInfo("0%")
                .setSmallIcon(R.drawable.ic_stat_notify_play)
                .setChannelId("Brarano")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
    }

    @Override
    public void onDestroy() {
        DebugLog.print("DESTROY Service");
        if (notificationManager != null) notificationManager.cancel(102);
        // Setting stopped makes a running download thread leave its read loop and skip the
        // remaining files.
        stopped = true;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        DebugLog.print("DownloadService onStartCommand");

        // On Android 8+ with a non-null intent, the service is promoted to the foreground under id
        // 4, separate from progress notification 102, and declares the data-sync type on Android
        // 10+. A null intent, as delivered on a sticky restart, skips this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (intent != null) {
                NotificationChannel notificationChannel = new NotificationChannel(
                        "Brarano",
                        "Brarano",
                        NotificationManager.IMPORTANCE_LOW
                );
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(notificationChannel);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Brarano");
                Notification notification = notificationBuilder.setOngoing(true)
                        .setContentTitle("App is running in background")
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .build();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForeground(4, notification,
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                    );
                } else {
                    startForeground(4, notification);
                }
            }
        }

        // Because stopped starts true, a start command that arrives before setStopped(false) drops
        // foreground status straight away.
        if (stopped) {
            stopForegroundNotification();
        }


        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

}
