/*
 * Gets DownloadService through its binder, gives it one DownloadTask whose base URL is a local
 * folder's file URI, and starts the download, which runs on a worker thread. A callback stores the
 * completed index or the failure text and releases a latch that the tests wait on for up to ten
 * seconds; the await also makes those writes visible to the test thread. One test checks that
 * missing files are copied and counted together with the ones already present. The other checks
 * that a file absent from the source fails the task and leaves nothing in the target.
 */
package com.obvaria.brarano.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import downloader.DownloadBinder;
import downloader.DownloadCallback;
import downloader.DownloadTask;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * The value -1 means onComplete never ran, which the failure test checks.
     */
    private int completed = -1;
    private String failure;

    private DownloadService service(File source, File target, int existing, String... names) {
        DownloadService service = ((DownloadBinder) Robolectric.buildService(DownloadService.class).create().get()
                .onBind(null)).service;
        DownloadTask task = new DownloadTask();
        task.setIndex(0);
        // The verse count is the files already present plus those to fetch: 1 + 2 = 3 in the first
        // test, which is the downloaded count it expects.
        task.setVerseCount(existing + names.length);
        task.setExistingCount(existing);
        task.setFilePaths(new ArrayList<>(Arrays.asList(names)));
        // For an existing directory, File.toURI ends in a slash, so file names can be appended to
        // it.
        task.setBaseUrl(source.toURI().toString());
        task.setFolder(target.getPath());
        service.downloadQueue = task;
        service.setCallback(new DownloadCallback() {
            public void onFail(String error) { failure = error; done.countDown(); }
            public void onProgress(int percent, String speed) { }
            public void onComplete(int index) { completed = index; done.countDown(); }
        });
        // The service starts out not stopped, because the first test then waits for the worker to
        // mark it stopped.
        service.setStopped(false);
        return service;
    }

    @Test
    public void fetchesTheMissingFilesOfATaskAndReportsItsIndex() throws Exception {
        File source = tmp.newFolder("server"), target = tmp.newFolder("reciter");
        Files.write(new File(source, "001002.mp3").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(source, "001003.mp3").toPath(), new byte[]{4, 5});
        DownloadService service = service(source, target, 1, "001002.mp3", "001003.mp3");

        service.startDownload();

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(0, completed);
        assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(new File(target, "001003.mp3").toPath()));
        assertEquals(3, service.downloadQueue.getDownloadedCount());
        // the worker stops the service just after it reports completion
        for (int i = 0; i < 100 && !service.isStopped(); i++) Thread.sleep(10);
        assertTrue(service.isStopped());
    }

    @Test
    public void aFileTheServerLacksFailsTheTaskAndSavesNothing() throws Exception {
        File source = tmp.newFolder("server"), target = tmp.newFolder("reciter");
        // The source folder is empty, so the one requested file is not found.
        DownloadService service = service(source, target, 0, "114001.mp3");

        service.startDownload();

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNotNull(failure);
        assertEquals(-1, completed);
        assertFalse(new File(target, "114001.mp3").exists());
    }
}
