/*
 * Exercises the Tortator screens and repositories against a database unpacked from tortator.neoz
 * before each test and closed after it. The list tests drive ActivityTortatorList through its
 * search button, query field and a row's button. The detail test plays an empty audio file
 * registered with ShadowMediaPlayer, then presses play again after it ends. The repository tests
 * check search by type, slot lookup and the order of a slot's lines.
 */
package tortator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.ui.activity.ActivityTortatorDetail;
import com.obvaria.brarano.ui.activity.ActivityTortatorList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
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
        // Extracts the packaged archive into the database directory, so every test reads the
        // packaged rows.
        new ZipExtractor(context, "", "tortator.neoz", new StoragePaths().getDatabaseDirectory(context)).extract();
    }

    @After
    public void closeDb() {
        // Closes the helper from getInstance, so the next test opens the file it extracts afresh.
        PackagedDatabaseHelper.getInstance(context).close();
    }

    @Test
    public void listShowsEverySlotAgainWhenTheSearchCloses() {
        ActivityTortatorList activity = Robolectric.buildActivity(ActivityTortatorList.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lstTortatorList);
        // Three slots are listed before any search.
        assertEquals(3, list.getAdapter().getItemCount());

        // The search button opens the query field. Enter runs the search for درود, leaving one
        // row. A second click on the same button closes the search and must restore all three
        // rows.
        activity.findViewById(R.id.imgActionBarSearch).performClick();
        EditText query = activity.findViewById(R.id.etTortatorListSearch);
        query.setText("درود");
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, list.getAdapter().getItemCount());
        activity.findViewById(R.id.imgActionBarSearch).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aRowWhoseAudioArrivedAfterItWasShownOffersDelete() throws Exception {
        ActivityTortatorList activity = Robolectric.buildActivity(ActivityTortatorList.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lstTortatorList);
        // Measuring and laying out the list makes it create its row views, so getChildAt(0) below
        // finds a row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The file a download of slot 1 saves.
        File audio = new File(new StoragePaths().getBasePath(context) + "1.mp3");
        audio.getParentFile().mkdirs();
        // The file appears only after the rows were bound, so the click itself must find it for
        // delete to be offered.
        assertTrue(audio.createNewFile());

        list.getChildAt(0).findViewById(R.id.imgTortatorList).performClick();

        // The latest dialog's title is delete_file, the choice offered when the audio is present.
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogTitle);
        assertEquals(context.getString(R.string.delete_file), title.getText().toString());
    }

    @Test
    public void playAfterTheRecitationEndedStartsAgain() throws Exception {
        // The file is registered as 1000 ms with no preparation delay, so two seconds of looper
        // time play it to the end.
        File audio = new File(new StoragePaths().getSlotAudioDir(context) + "1.mp3");
        audio.getParentFile().mkdirs();
        assertTrue(audio.createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The itemid extra names slot 1, matching the 1.mp3 file.
        ActivityTortatorDetail detail = Robolectric.buildActivity(ActivityTortatorDetail.class,
                new Intent(context, ActivityTortatorDetail.class).putExtra("itemid", 1)).setup().get();
        View play = detail.findViewById(R.id.imgBottomMenuPlay);
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // player is a static field of the activity, so its state is read from the class.
        assertEquals("STOP", ActivityTortatorDetail.player.getState());

        // A second click after the end must go back to PLAY instead of staying at STOP.
        play.performClick();
        assertEquals("PLAY", ActivityTortatorDetail.player.getState());
    }

    @Test
    public void searchTypesLookInNamesTextsOrTranslations() {
        // The third argument chooses where to search. Type 1 finds دعای in two slots, type 3 finds
        // درود only in slot 3 at position 5, and type 2 finds it nowhere.
        assertEquals(2, TortatorRepository.search(context, "دعای", 1).size());
        ArrayList<Slot> hits = TortatorRepository.search(context, "درود", 3);
        assertEquals(1, hits.size());
        assertEquals(3, hits.get(0).getId());
        assertEquals(5, hits.get(0).getPosition());
        assertEquals(0, TortatorRepository.search(context, "درود", 2).size());
        // getAll leaves the position at -1, since no search set it.
        assertEquals(-1, TortatorRepository.getAll(context).get(0).getPosition());
    }

    @Test
    public void slotLinesComeInPlayOrder() {
        assertEquals("دعای سلامتی", SlotRepository.getSlot(context, 2).getName());
        // An id with no slot gives null rather than an exception.
        assertEquals(null, SlotRepository.getSlot(context, 9));
        ArrayList<Download> lines = DownloadRepository.getDownloads(context, 1);
        assertEquals(2, lines.size());
        // Index 1 is slot 1's second line, which holds 400 in getThumb and its text in getUrl.
        assertEquals("400", lines.get(1).getThumb());
        assertEquals("و پوشیده آشکار شد", lines.get(1).getUrl());
    }
}
