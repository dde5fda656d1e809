/*
 * Checks that DownloadHelper's saved queue keeps entries in insertion order, holds each entry
 * once, and removes either a single entry or every entry of one type.
 */
package download;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.model4.IntTriple;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    /**
     * Writes each triple's three numbers run together, with entries separated by spaces. For
     * example, the triple 1, 36, 1 becomes 1361.
     */
    private static String text(ArrayList<IntTriple> queue) {
        StringBuilder s = new StringBuilder();
        for (IntTriple item : queue) s.append(item.getFirst()).append(item.getSecond()).append(item.getThird()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void keepsEntriesInOrderOnceEachAndRemovesThemByEntryOrType() {
        Context context = RuntimeEnvironment.getApplication();
        DownloadHelper.addToQueue(context, DownloadHelper.TYPE_QURAN, 36, 1);
        DownloadHelper.addToQueue(context, DownloadHelper.TYPE_GALRETIA, 5, 9);
        DownloadHelper.addToQueue(context, DownloadHelper.TYPE_QURAN, 36, 2);
        // Adding the first entry again keeps a single copy in its original place.
        DownloadHelper.addToQueue(context, DownloadHelper.TYPE_QURAN, 36, 1);
        assertEquals("1361 459 1362", text(DownloadHelper.getQueue(context)));

        DownloadHelper.removeFromQueue(context, DownloadHelper.TYPE_QURAN, 36, 1);
        assertEquals("459 1362", text(DownloadHelper.getQueue(context)));

        // clearQueue drops every entry of the given type and keeps entries of other types.
        DownloadHelper.clearQueue(context, DownloadHelper.TYPE_QURAN);
        assertEquals("459", text(DownloadHelper.getQueue(context)));
    }
}
