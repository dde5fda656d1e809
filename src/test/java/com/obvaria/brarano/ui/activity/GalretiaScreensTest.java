/*
 * Robolectric tests that drive the Galretia reader, its settings screen, its per-item download
 * screen and its list search through real views, then check stored preferences, database rows and
 * view visibility. Most tests build screens with start, which passes the item id in the "itemid"
 * extra and runs two seconds of main-looper work so posted UI tasks finish before the assertions.
 * The reader checks read the first row of the detail list through firstLine, which forces a layout
 * because an unmeasured RecyclerView has no children. A preference written by one screen is
 * expected to be seen by the next screen started in the same test.
 */
package com.obvaria.brarano.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.negahetazheco.brarano.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import app.model4.Item;
import app.prefs.AppPreferences;
import app.store.ItemDao;
import path.StoragePaths;

/** The Galretia reader, its settings and its per-item download screen. */
@RunWith(RobolectricTestRunner.class)
public class GalretiaScreensTest {

    /**
     * Application context shared by the helpers and by the preference and DAO calls, so every
     * screen in a test reads the same stored settings.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Builds the activity through create, start and resume for one item, then runs two seconds of
     * main-looper tasks, so callers get a screen whose delayed work has already run.
     */
    private <T extends Activity> T start(Class<T> type, int itemId) {
        Intent intent = new Intent(context, type).putExtra("itemid", itemId);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private View firstLine(Activity detail, int id) {
        RecyclerView list = detail.findViewById(R.id.lstGalretiaDetail);
        // Measuring with 0, 0 (UNSPECIFIED specs) and laying out at 1080x1920 makes the
        // RecyclerView bind its rows; without this getChildAt(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0).findViewById(id);
    }

    @Test
    public void translationSwitchedOffInSettingsIsHiddenInTheReader() {
        // The translation line is checked as visible first, so the later GONE can only come from
        // the settings click.
        assertEquals(View.VISIBLE, firstLine(start(ActivityGalretiaDetail.class, 10), R.id.txtListViewGalretiaDetailFa).getVisibility());

        // One click on the translation-show row flips the stored flag, which a reader started
        // afterwards must honour.
        start(ActivityConfigGalretia.class, 10).findViewById(R.id.llConfigTarjomehShow).performClick();

        assertFalse(AppPreferences.getGalretiaTarjomehShowStatus(context));
        assertEquals(View.GONE, firstLine(start(ActivityGalretiaDetail.class, 10), R.id.txtListViewGalretiaDetailFa).getVisibility());
    }

    @Test
    public void readerShowsPagingAndResetSelectsTheFirstReciterSlot() {
        // Slot 1 is stored for item 10 so the reset has a non-zero value to bring back to 0.
        AppPreferences.setGalretiaSelection(context, 10, 1);
        Activity detail = start(ActivityGalretiaDetail.class, 10);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imgPageNext).getVisibility());

        detail.findViewById(R.id.imgBottomMenuSetting).performClick();
        // The settings dialog is taken as the most recent dialog shown after the bottom-menu
        // click.
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.tvDialogReset).performClick();

        // Reset must update both the stored preference and the item row read back through ItemDao.
        assertEquals(0, AppPreferences.getGalretiaConfigSelection(context, 10));
        assertEquals(0, ItemDao.find(context, 10).getPosition());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void downloadScreenFindsTheFileWhereThePlayerLooks() throws Exception {
        // An empty audio file is created under the StoragePaths Galretia folder, at the relative
        // path the download screen is expected to probe for item 10.
        File file = new File(new StoragePaths().getGalretiaFolder(context) + "madah105/kumayl.mp3");
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());

        ActivityDownloadDetailGalretiaSound screen = start(ActivityDownloadDetailGalretiaSound.class, 10);
        // The screen's private items list is read by reflection; with only this one file present,
        // cell 0 is expected enabled and cell 1 not.
        Field field = ActivityDownloadDetailGalretiaSound.class.getDeclaredField("items");
        field.setAccessible(true);
        List<Item> cells = (List<Item>) field.get(screen);
        assertEquals(2, cells.size());
        assertTrue(cells.get(0).isEnabled());
        assertFalse(cells.get(1).isEnabled());

        // An item without audio has no grid; resuming it must not fail.
        Robolectric.buildActivity(ActivityDownloadDetailGalretiaSound.class,
                new Intent(context, ActivityDownloadDetailGalretiaSound.class).putExtra("itemid", 12)).setup().pause().resume();
        // Running the looper after pause and resume lets work posted for item 12 run, so a failure
        // in it surfaces inside this test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void searchByArabicTextIsChosenFromTheRadioGroup() {
        // The "search" extra opens the list in search mode with its radio group and query field.
        Intent intent = new Intent(context, ActivityGalretiaList.class).putExtra("search", true);
        Activity list = Robolectric.buildActivity(ActivityGalretiaList.class, intent).setup().get();
        RadioGroup types = list.findViewById(R.id.rdogGalretiaListSearch);
        // Comparing the checked button's child index, here 2 for the third option, avoids
        // depending on generated view ids.
        assertEquals(2, types.indexOfChild(types.findViewById(types.getCheckedRadioButtonId())));

        // Clicking the first option switches the search type before the query is typed.
        types.getChildAt(0).performClick();
        EditText query = list.findViewById(R.id.etGalretiaListSearch);
        query.setText("عبد الله");
        // The search is started by an Enter key-down sent to the field, not by a button.
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        RecyclerView results = list.findViewById(R.id.lstGalretiaList);
        results.measure(0, 0);
        results.layout(0, 0, 1080, 1920);
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("زیارت عاشورا", ((TextView) results.getChildAt(0).findViewById(R.id.txtGalretiaListName)).getText().toString());
    }

    @Test
    public void eachSettingsGroupOpensOntoItsControls() {
        Activity config = start(ActivityConfigGalretia.class, 10);
        // The arrays are parallel: clicking groups[i] must reveal controls[i].
        int[] groups = {R.id.llConfigQuranArabicGroup, R.id.llConfigTranslateGroup, R.id.llConfigDescGroup};
        int[] controls = {R.id.llConfigQuranArabicFont, R.id.llConfigTranslateFontSize, R.id.llConfigDescFontColor};
        for (int i = 0; i < 3; i++) {
            config.findViewById(groups[i]).performClick();
            assertTrue(config.findViewById(controls[i]).isShown());
            // Back must leave the open group and show the group list again rather than finish the
            // activity; the loop checks this for each of the three groups.
            config.onBackPressed();
            assertTrue(config.findViewById(groups[i]).isShown());
        }
    }
}
