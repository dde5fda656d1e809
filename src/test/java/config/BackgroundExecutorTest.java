/*
 * Checks that BackgroundExecutor runs its task on a thread other than the main one and hands the
 * result to the callback on the main thread. Robolectric's main looper runs queued messages only
 * when it is idled. The test therefore polls, sleeping and then idling, until the callback has
 * recorded its entries.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundExecutorTest {

    /**
     * Polls at most 200 times at 10 ms each, about two seconds. It returns without failing when
     * time runs out, and the asserts then report what is missing.
     */
    private static void idleUntil(List<?> results, int size) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() < size; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void runsOffTheMainThreadAndDeliversOnIt() throws Exception {
        List<Thread> taskThread = new ArrayList<>();
        List<Object> delivered = new ArrayList<>();
        new BackgroundExecutor().execute(() -> {
            taskThread.add(Thread.currentThread());
            return true;
        }, result -> {
            delivered.add(result);
            delivered.add(Thread.currentThread());
        });
        // Two entries are awaited: the result and the thread the callback ran on.
        idleUntil(delivered, 2);

        assertTrue(taskThread.get(0) != Looper.getMainLooper().getThread());
        assertEquals(Boolean.TRUE, delivered.get(0));
        assertSame(Looper.getMainLooper().getThread(), delivered.get(1));
    }
}
