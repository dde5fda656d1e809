package tortator;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.ui.activity.ActivityTortatorList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.database.PackagedDatabaseHelper;
import data.DownloadRepository;
import data.SlotRepository;
import database.ZipExtractor;
import download.Download;
import download.Slot;
import path.StoragePaths;

/** The Tortator list and its lookups over the packaged database. */
@RunWith(RobolectricTestRunner.class)
public class TortatorDataTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void unpackDatabase() {
        new ZipExtractor(context, "", "tortator.neoz", new StoragePaths().getDatabaseDirectory(context)).extract();
    }

    @After
    public void closeDb() {
        PackagedDatabaseHelper.getInstance(context).close();
    }

    @Test
    public void listShowsEverySlot() {
        ActivityTortatorList activity = Robolectric.buildActivity(ActivityTortatorList.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lstTortatorList);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void searchTypesLookInNamesTextsOrTranslations() {
        assertEquals(2, TortatorRepository.search(context, "دعای", 1).size());
        ArrayList<Slot> hits = TortatorRepository.search(context, "درود", 3);
        assertEquals(1, hits.size());
        assertEquals(3, hits.get(0).getId());
        assertEquals(5, hits.get(0).getPosition());
        assertEquals(0, TortatorRepository.search(context, "درود", 2).size());
        assertEquals(-1, TortatorRepository.getAll(context).get(0).getPosition());
    }

    @Test
    public void slotLinesComeInPlayOrder() {
        assertEquals("دعای سلامتی", SlotRepository.getSlot(context, 2).getName());
        assertEquals(null, SlotRepository.getSlot(context, 9));
        ArrayList<Download> lines = DownloadRepository.getDownloads(context, 1);
        assertEquals(2, lines.size());
        assertEquals("400", lines.get(1).getThumb());
        assertEquals("و پوشیده آشکار شد", lines.get(1).getUrl());
    }
}
