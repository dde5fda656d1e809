/*
 * Exercises page and ayah bookmarks and ayah notes kept in the user database through
 * BookmarkStore, BookmarkHelper and NoteQuery, and the bookmark screen that lists them. After
 * every test, the helper that getInstance hands out is closed so its connection does not carry
 * into the next test. The screen tests build ActivityMark and reach its list through
 * QuranBookmarkFragment.getInstance.
 */
package app.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.ui.activity.ActivityMark;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import app.bookmark2.QuranBookmarkFragment;
import app.database2.QuranDataDatabaseHelper;
import app.prefs.BookmarkHelper;
import app.quran.data.NoteQuery;
import request.RequestParams;

/** Bookmarks and notes kept in the user database. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksAndNotesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDb() {
        QuranDataDatabaseHelper.getInstance(context).close();
    }

    @Test
    public void pageBookmarkTogglesAndKeepsOnePerType() {
        ImageView icon = new ImageView(context);
        BookmarkHelper.toggleBookmark(context, 5, icon, 3);
        // Toggling type 3 and then type 4 on page 5 leaves only type 4: the second toggle replaces
        // the first mark rather than adding another.
        BookmarkHelper.toggleBookmark(context, 5, icon, 4);
        assertEquals("4", BookmarkStore.getLatestBookmark(context, 5).getName());
        assertFalse(BookmarkStore.hasBookmark(context, 5, "3"));
        // Toggling the same type again removes it, so the page has no bookmark left and
        // getLatestBookmark returns null.
        BookmarkHelper.toggleBookmark(context, 5, icon, 4);
        assertEquals(null, BookmarkStore.getLatestBookmark(context, 5));
    }

    @Test
    public void ayahFavouritesAreAddedAndRemovedByType() {
        BookmarkStore.addBookmark(context, 1, "112001", 0);
        // A bookmark of type 3 lives in a separate list, and the type-1 lookup does not see
        // 112002.
        BookmarkStore.addBookmark(context, 3, "112002", 0);
        assertTrue(BookmarkStore.hasBookmark(context, 1, "112001"));
        assertFalse(BookmarkStore.hasBookmark(context, 1, "112002"));
        // After its only row is removed, type 1 lists nothing while type 3 still lists one.
        BookmarkStore.removeBookmark(context, 1, "112001");
        assertEquals(0, BookmarkStore.getBookmarks(context, 1, 1, 0).size());
        assertEquals(1, BookmarkStore.getBookmarks(context, 3, 1, 0).size());
    }

    @Test
    public void ayahBookmarksAreListedNewestFirst() {
        BookmarkStore.addBookmark(context, 1, "112001", 0);
        BookmarkStore.addBookmark(context, 1, "112002", 0);
        // Back-dates the creation time of 112001 directly in the table, so 112002 is the newer row
        // no matter how fast the two inserts ran.
        QuranDataDatabaseHelper.getInstance(context).getReadableDatabase().execSQL("UPDATE Bookmark SET b_create='1400/01/01 00:00' WHERE b_id='112001'");
        Robolectric.buildActivity(ActivityMark.class).setup();
        // The fragment's private bookmarks list, read by reflection, is the order the screen
        // shows.
        ArrayList<RequestParams> rows = ReflectionHelpers.getField(QuranBookmarkFragment.getInstance(), "bookmarks");
        assertEquals("112002", rows.get(0).getName());
    }

    @Test
    public void longPressOnAnAyahBookmarkOffersDeletionWithoutOpeningTheAyah() {
        BookmarkStore.addBookmark(context, 1, "112001", 0);
        Robolectric.buildActivity(ActivityMark.class).setup();
        RecyclerView rows = QuranBookmarkFragment.getInstance().getView().findViewById(R.id.rvBookmarkList);
        // A fixed 1080 by 2000 size lets the RecyclerView lay out and create its first row, which
        // the touch events below need.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 2000);
        View row = rows.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // Touch down at the row's centre, then idle for a second, longer than Android's long-press
        // timeout, before the up event.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 540, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 540, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The long press shows the delete dialog, and no activity was started, so the ayah did not
        // open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void editingANoteUpdatesItsOneRow() {
        // A second addNote on the same ayah overwrites the first text instead of adding a second
        // row.
        NoteQuery.addNote(context, "001002", "first");
        NoteQuery.addNote(context, "001002", "edited");
        assertEquals(1, NoteQuery.getNotes(context, 1, 0).size());
        assertEquals("edited", NoteQuery.getNoteText(context, "001002"));
        NoteQuery.deleteNote(context, "001002");
        assertFalse(NoteQuery.hasNote(context, "001002"));
    }
}
