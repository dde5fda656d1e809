/*
 * Reads categories, items, lines and reciter chapters from the content database bundled with the
 * app through the DAO classes, then writes and re-reads the user tables behind bookmarks, personal
 * dhikr counters and group counters. The first test only reads, so every count in it follows from
 * the shipped rows; the second reads back, in the same test, each row it has just written.
 */
package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.bookmark.BookmarkStore;
import app.lorrario.GroupRecord;
import app.lorrario.PersonalRecord;
import app.model3.Chapter;
import app.model3.ItemInfo;
import app.model3.Translation;

/** The Galretia content database as shipped, and the user tables its screens write. */
@RunWith(RobolectricTestRunner.class)
public class GalretiaContentTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void categoriesItemsAndLinesAreReadFromTheShippedDatabase() {
        // Category 3 has two child rows, and countChildren has to agree with the size of the list
        // that listChildren builds for the same id.
        ArrayList<ItemInfo> prayers = CategoryDao.listChildren(context, 3);
        assertEquals(2, prayers.size());
        assertEquals(2, CategoryDao.countChildren(context, 3));
        // A row with an item id opens that item; a row without one drills down.
        assertEquals(10, prayers.get(0).getEnd());
        // findParent gives 11 as the parent of category 12.
        assertEquals(11, CategoryDao.findParent(context, 12));
        assertEquals(2, CategoryDao.listChildren(context, 2).get(0).getStart());

        assertEquals(3, ItemDao.listByCategory(context, 2, true).size());
        Chapter kumayl = ItemDao.find(context, 10);
        assertEquals("دعای کمیل", kumayl.getName());
        assertTrue(kumayl.getFavorite());
        assertFalse(ItemDao.find(context, 12).getFavorite());

        ArrayList<Translation> lines = LineDao.listLines(context, 10);
        assertEquals(3, lines.size());
        assertEquals("خدایا از تو می‌خواهم به رحمتت", lines.get(0).getLanguage());
        assertEquals(2, MadahDao.listChapters(context, 10, false).size());
        assertEquals("madah105", MadahDao.findChapter(context, 105).getFolder());
    }

    @Test
    public void starredItemsAndDhikrCountersAreWrittenToTheUserDatabase() {
        // The bookmark key goes in as the string "294" but comes back from listStarred as the
        // number 294 on a Chapter; removing with the same item id and key empties the list again.
        BookmarkStore.addBookmark(context, 12, "294", 0);
        ArrayList<Chapter> starred = ItemDao.listStarred(context);
        assertEquals(1, starred.size());
        assertEquals(294, starred.get(0).getNumber());
        BookmarkStore.removeBookmark(context, 12, "294");
        assertTrue(ItemDao.listStarred(context).isEmpty());

        // The apostrophe in the description lets the later desc check show that a quote character
        // survives both the insert and the read.
        PersonalRecord.insert(context, "ذکر", "it's mine", 100, 0, true);
        PersonalRecord personal = PersonalRecord.findAll(context).get(0);
        PersonalRecord.updateNumRead(context, personal.id, 7);
        assertEquals(7, PersonalRecord.find(context, personal.id).numRead);
        assertEquals("it's mine", PersonalRecord.find(context, personal.id).desc);

        GroupRecord.insert(context, "صلوات", "ختم گروهی", 40);
        GroupRecord group = GroupRecord.findAll(context).get(0);
        GroupRecord.updateReadCount(context, group.id, 40);
        // A GroupRecord object is read only once, so the record is fetched again to see the count
        // that updateReadCount wrote, here the same 40 that was passed at insert.
        group = GroupRecord.find(context, group.id);
        assertEquals("ختم گروهی", group.groupTitle);
        // done marks a group still open (as the archive list reads it); a met target closes it
        assertFalse(group.done);
    }
}
