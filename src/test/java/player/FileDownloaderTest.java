/*
 * Runs FileDownloader against a local folder reached through a file URI and records its listener
 * calls in order. The first error or finished call opens a latch, so the test can wait for the
 * background download to end. Free space on external storage is set through the StatFs shadow,
 * which the downloader's space check reads.
 */
package player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.negahetazheco.brarano.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    /**
     * One count, so the first onError or onFinished opens the latch. Later calls only add events.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    /**
     * source.toURI() of an existing folder ends with a slash.
     */
    private FileDownloader downloader(File source, File folder, String name) {
        return new FileDownloader(context, new FileDownloader.DownloadListener() {
            public void onError(String message) { events.add("error " + message); done.countDown(); }
            public void onFinished(int status, File file) { events.add("finished " + status + " " + file.getName()); done.countDown(); }
            public void onProgress(long total, long downloaded, int percent) { }
            public void onStart() { events.add("start"); }
        }, 0, source.toURI().toString(), folder.getPath(), name);
    }

    // Stand-in blocks are 4 KB, 256 to a megabyte.
    private static void freeMegabytes(int mb) {
        // Each megabyte is 256 blocks, so 4096 MB gives 1,048,576 blocks. The total, free and
        // available counts all take that value.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), mb * 256, mb * 256, mb * 256);
    }

    @Test
    public void savesTheFetchedArchiveInTheFolder() throws Exception {
        freeMegabytes(4096);
        File source = tmp.newFolder("server"), folder = tmp.newFolder("data");
        Files.write(new File(source, "tr_ansarian.neoz").toPath(), new byte[]{7, 8, 9});

        downloader(source, folder, "tr_ansarian.neoz").download();

        // The fetch finishes on another thread, so the test waits up to ten seconds for the latch.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("[start, finished 0 tr_ansarian.neoz]", events.toString());
        assertArrayEquals(new byte[]{7, 8, 9}, Files.readAllBytes(new File(folder, "tr_ansarian.neoz").toPath()));
    }

    @Test
    public void aFileOnDiskIsNotFetchedAndTooLittleSpaceFetchesNothing() throws Exception {
        File source = tmp.newFolder("server"), folder = tmp.newFolder("data");
        // A file of the first name already exists, so it is reported finished with status 2 and is
        // not fetched. The second name is not on disk, and 100 MB free makes it report the memory
        // error. Both outcomes are recorded before download returns, since nothing waits on the
        // latch.
        Files.write(new File(folder, "001001.mp3").toPath(), new byte[]{1});
        freeMegabytes(100);

        downloader(source, folder, "001001.mp3").download();
        downloader(source, folder, "001002.mp3").download();

        assertEquals("[finished 2 001001.mp3, error " + context.getString(R.string.err_android_memory_limitations) + "]",
                events.toString());
    }
}
