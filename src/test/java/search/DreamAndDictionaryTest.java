/*
 * Checks against the shipped databases what the dream screen's list, the letter ranges, the range
 * and name queries and the per-surah word list return, by count and first row.
 */
package search;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.ui.activity.ActivityTabirkhab;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.database2.QuranDataDatabaseHelper;
import app.model2.LabeledCounter;
import app.model2.StringPair;
import app.quran.data.WordEntry;

/** Dream interpretation and word dictionary lookups in the shipped databases. */
@RunWith(RobolectricTestRunner.class)
public class DreamAndDictionaryTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * The helper comes from getInstance, so it is closed after each test to leave no open
     * connection behind.
     */
    @After
    public void closeDb() {
        QuranDataDatabaseHelper.getInstance(context).close();
    }

    @Test
    public void dreamScreenListsTheLastLetterFirst() {
        ActivityTabirkhab activity = Robolectric.buildActivity(ActivityTabirkhab.class).setup().get();
        ListView list = activity.findViewById(R.id.lstTabirkhab);
        // The adapter holds two entries, and the first is آب.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("آب", ((StringPair) list.getAdapter().getItem(0)).getFirst());
    }

    @Test
    public void letterRangesHoldTheIdsAfterStartUpToEnd() {
        ArrayList<LabeledCounter> ranges = LetterRangeQuery.getAllLetterRanges(context);
        assertEquals("ب", ranges.get(0).getLabel());
        // The first range's getTotal and getCount are passed as the start and end of the id range.
        // The range for ب holds exactly one entry.
        assertEquals(1, EntryQuery.getEntriesInRange(context, ranges.get(0).getTotal(), ranges.get(0).getCount()).size());
        // A prefix search for بار has باران as its first hit.
        assertEquals("باران", EntryQuery.searchEntriesByName(context, "بار").get(0).getFirst());
    }

    @Test
    public void dictionaryHasTheWordsOfASurah() {
        ArrayList<WordEntry> words = WordEntry.getWordsBySurah(context, 1);
        // Ayah keys are surah then ayah, three digits each, so surah 1's first word belongs to
        // 001001.
        assertEquals("001001", words.get(0).ayahKey);
    }
}
