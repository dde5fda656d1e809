/*
 * Adds entries with DownloadHelper, opens ActivityDownloadQueue and follows the task it hands to a
 * real DownloadService. Robolectric is set to answer the activity's bindService for
 * DownloadService with that service's binder, so the test can read service.downloadQueue once the
 * main looper has delivered the connection and the start. Two tests start the queue, once through
 * the autoStart extra and once through the Start button. The third checks that Delete all leaves
 * the stored queue empty when it holds entries of two types.
 */
package com.obvaria.brarano.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.service.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import download.DownloadHelper;
import downloader.DownloadTask;
import path.StoragePaths;

@RunWith(RobolectricTestRunner.class)
public class ActivityDownloadQueueTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void deviceHasAnId() {
        // Free users see ads, which are asked for with the device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    private DownloadService boundService() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // This makes bindService for DownloadService return this instance's binder, so the
        // downloadQueue the test reads belongs to the same service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        return service;
    }

    @Test
    public void autoStartHandsTheHeadOfTheQueueToTheService() {
        DownloadService service = boundService();
        // Item 10 holds reciter (madah) 106 in its second slot, whose file there is "kumayl".
        DownloadHelper.addToQueue(app, DownloadHelper.TYPE_GALRETIA, 106, 10);

        Robolectric.buildActivity(ActivityDownloadQueue.class,
                new Intent(app, ActivityDownloadQueue.class).putExtra("autoStart", true)).setup();
        // Idling the main looper delivers the service connection and runs the start that follows
        // it.
        shadowOf(Looper.getMainLooper()).idle();

        DownloadTask task = service.downloadQueue;
        assertEquals(Collections.singletonList("kumayl.mp3"), task.getFilePaths());
        // The save directory is the Galretia folder with "madah" and the reciter id 106 appended
        // directly.
        assertEquals(new StoragePaths().getGalretiaFolder(app) + "madah106", task.getSaveDirectory());
        assertTrue(task.getBaseUrl().endsWith("galretia/"));
    }

    @Test
    public void oneStartPressStartsTheQueueOpenedFromTheDownloadHub() {
        DownloadService service = boundService();
        DownloadHelper.addToQueue(app, DownloadHelper.TYPE_GALRETIA, 106, 10);
        ActivityDownloadQueue activity = Robolectric.buildActivity(ActivityDownloadQueue.class).setup().get();

        activity.findViewById(R.id.btnDownloadQueueStart).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("kumayl.mp3"), service.downloadQueue.getFilePaths());
    }

    @Test
    public void deleteAllEmptiesTheStoredQueueOfEveryType() {
        DownloadHelper.addToQueue(app, DownloadHelper.TYPE_GALRETIA, 106, 10);
        // A Quran entry next to the Galretia one makes Delete all cover two types.
        DownloadHelper.addToQueue(app, DownloadHelper.TYPE_QURAN, 36, 1);
        ActivityDownloadQueue activity = Robolectric.buildActivity(ActivityDownloadQueue.class).setup().get();

        activity.findViewById(R.id.btnDownloadQueueDeleteAll).performClick();
        // idleFor also runs tasks posted with a delay of up to one second, which a plain idle
        // would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(DownloadHelper.getQueue(app).isEmpty());
    }
}
