/*
 * Runs reading and search jobs on the Quran, translation and tafsir databases shipped with the
 * app, through the query classes and through the reader and search screens. Ayahs are named by
 * six-digit codes, three digits of surah then three of ayah, so "112001" is surah 112, ayah 1. The
 * translation database is unpacked by opening and closing TranslateTafsirDatabaseHelper, and the
 * tafsir by ZipExtractor, before anything reads them. The screen tests lay their lists out at a
 * fixed size so that rows exist, and the search screens' fragments are reached through static
 * getInstance calls.
 */
package app.quran.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.ui.activity.ActivityQuranTarjomeh;
import com.obvaria.brarano.ui.activity.ActivitySearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import app.database2.TranslateTafsirDatabaseHelper;
import app.text.AyahInfo;
import app.text.AyahText;
import app.text.LocalizedName;
import app.text.WordEntry;
import database.ZipExtractor;
import path.StoragePaths;
import search2.SearchQuranFragment;
import search2.SearchTafsirFragment;
import search2.SearchTranslateFragment;

/** Reading jobs on the shipped Quran, translation and tafsir databases. */
@RunWith(RobolectricTestRunner.class)
public class QuranTextTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void surahAndPageListsBuildTheAyahTextFromItsWords() {
        ArrayList<AyahText> surah = AyahRepository.getAyahsOfSurah(context, 112);
        assertEquals(4, surah.size());
        assertEquals("112001", surah.get(0).fileName);
        assertTrue(surah.get(0).getText(context).startsWith("قُلْ هُوَ اللَّهُ أَحَدٌ"));
        // Page 604, the last page, holds six ayahs.
        assertEquals(6, AyahRepository.getAyahsOnPage(context, 604).size());
    }

    @Test
    public void nextAyahSkipsSurahHeadersAndCarriesItsPlace() {
        // After 001007, the last ayah of surah 1, comes 002001, and its page, surah and juz come
        // with it.
        WordEntry next = AyahLookup.getNextAyah(context, "001007");
        assertEquals("002001", next.text);
        assertEquals(2, next.page);
        assertEquals(2, next.sure);
        assertEquals(1, next.juz);
    }

    @Test
    public void searchMatchesPlainTextAndWholeWords() {
        // With the third argument off, the search matches anywhere in the text; with it on, it
        // matches only whole words, so the fragment "الص" finds nothing.
        ArrayList<LocalizedName> hits = SearchQuery.searchSurahs(context, "الصمد", false);
        assertEquals(1, hits.size());
        assertTrue(SearchQuery.searchSurahs(context, "الص", true).isEmpty());
        assertEquals("002001", SearchQuery.searchSurahs(context, "الم", true).get(0).name);
    }

    @Test
    public void translationPrefixesTheBasmalaToFirstVersesOnly() {
        // Opening and closing the helper unpacks the translation database so the query below can
        // read it.
        TranslateTafsirDatabaseHelper.getInstance(context, "tr_makarem.neoz").close();
        String first = AyahTranslationQuery.getAyahTranslations(context, "002001").get(0).getName();
        // Ayah 1 of surah 2 gets the basmala's translation prepended, while ayah 2 of surah 1 does
        // not.
        assertTrue(first.startsWith("به نام خداوند بخشنده مهربان. "));
        String fatiha = AyahTranslationQuery.getAyahTranslations(context, "001002").get(0).getName();
        assertFalse(fatiha.startsWith("به نام"));
    }

    @Test
    public void tafsirTextIsReadFromItsUnzippedDatabase() throws Exception {
        // Unpacks the tafsir archive into the app's storage directory, where VerseTextQuery and
        // the search read it.
        new ZipExtractor(context, "", "tf_noor.neoz", new StoragePaths().getDirectory(context)).extract();
        assertTrue(VerseTextQuery.hasVerse(context, "112001"));
        assertTrue(VerseTextQuery.getVerseText(context, "112001").contains("توحید"));
        assertEquals(1, SearchQuery.searchVerseText(context, "tf_noor", "بی‌نیاز", false).size());
    }

    @Test
    public void favouriteSurahsMakeThePersonalList() {
        SurahQuery.setFavorite(context, 113, true);
        final ArrayList<AyahInfo> listed = new ArrayList<>();
        SurahQuery.listSurahs(context, "personal", "", new listeners.ListListener() {
            @Override
            public void onListLoaded(ArrayList<AyahInfo> list) {
                listed.addAll(list);
            }

            @Override
            public void onError(String error) {
            }
        });
        // This is checked right after the call with no idling, so the list must be delivered
        // before listSurahs returns.
        assertEquals(1, listed.size());
        assertEquals(113, listed.get(0).surah);
    }

    private static void layout(RecyclerView list) {
        // Exact 1080 by 4000 sizes let the list measure and create enough rows for the tests to
        // read children by index.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** Surah 112 in the translation reader (its translation unpacked as the app's start does), as the surah list's menu opens it; row 0 is the surah's header. */
    private RecyclerView translationRows() {
        TranslateTafsirDatabaseHelper.getInstance(context, "tr_makarem.neoz").close();
        ActivityQuranTarjomeh reader = Robolectric.buildActivity(ActivityQuranTarjomeh.class,
                new Intent(context, ActivityQuranTarjomeh.class).putExtra("page", 604).putExtra("sure", 112)).setup().get();
        RecyclerView rows = reader.findViewById(R.id.lstAyeList);
        layout(rows);
        return rows;
    }

    @Test
    public void translationReaderMarksAHezbOnItsFirstAyahWithItsNumber() {
        RecyclerView rows = translationRows();
        // Row 1, the first ayah, shows hezb 60 in Persian digits, and row 2 hides the whole hezb
        // box.
        assertEquals("۶۰", ((TextView) rows.getChildAt(1).findViewById(R.id.txtAdapterQuranAyeHezb)).getText().toString());
        assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.llAdapterQuranAyeHezb).getVisibility());
    }

    @Test
    public void translationReaderCopiesTheAyahWithItsTranslation() {
        View row = translationRows().getChildAt(1).findViewById(R.id.llAdapterQuranAye);
        long now = SystemClock.uptimeMillis();
        // Holding the touch down for a second makes a long press, which opens the ayah's options
        // dialog.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.lstDialogItems);
        layout(options);
        // The option at position 2 copies, after which the clipboard holds both the Arabic text
        // and the translation with its verse number.
        options.findViewHolderForAdapterPosition(2).itemView.performClick();

        String copied = context.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("قُلْ هُوَ اللَّهُ أَحَدٌ"));
        assertTrue(copied, copied.contains("بگو: او خداوند یکتاست (1)"));
    }

    @Test
    public void tafsirSearchWithNoTafsirOnTheDeviceAsksForOne() {
        ActivityController<ActivitySearch> screen = Robolectric.buildActivity(ActivitySearch.class).setup();
        ActivitySearch search = screen.get();
        ((ViewPager) search.findViewById(R.id.viewPager)).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = SearchTafsirFragment.getInstance().getView().findViewById(R.id.etSearchQuranList);
        input.setText("توحید");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        // No tafsir has been selected, so the search stops with this toast.
        assertEquals(context.getString(R.string.err_tafsir_select_db), ShadowToast.getTextOfLatestToast());
        search.onBackPressed(); // closed as its user does, the search tabs' shared fragments are free for the next screen
        screen.pause().stop().destroy();
    }

    @Test
    public void translationSearchColoursAMatchUpToTheAyahsLastLetter() {
        TranslateTafsirDatabaseHelper.getInstance(context, "tr_makarem.neoz").close();
        ActivityController<ActivitySearch> screen = Robolectric.buildActivity(ActivitySearch.class).setup();
        ((ViewPager) screen.get().findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View page = SearchTranslateFragment.getInstance().getView();
        EditText input = page.findViewById(R.id.etSearchQuranList);
        input.setText("زاده نشد");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        ListView hits = page.findViewById(R.id.lstSearchQuranList);
        // Builds the first hit's row straight from the adapter instead of laying out the ListView.
        Spanned ayah = (Spanned) ((TextView) hits.getAdapter().getView(0, null, hits).findViewById(R.id.txtAdapterSearchQuranAye)).getText();
        ForegroundColorSpan red = ayah.getSpans(0, ayah.length(), ForegroundColorSpan.class)[0];
        // The red span covers exactly the searched phrase, even though the phrase ends at the
        // ayah's last letter.
        assertEquals("زاده نشد", ayah.subSequence(ayah.getSpanStart(red), ayah.getSpanEnd(red)).toString());
        screen.get().onBackPressed(); // as the tafsir search's test closes it, for the next screen's shared tabs
        screen.pause().stop().destroy();
    }

    @Test
    public void aTooShortQuranSearchEmptiesTheEarlierHits() {
        // No tab is chosen, so the Quran search page is the one reached.
        ActivityController<ActivitySearch> screen = Robolectric.buildActivity(ActivitySearch.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View page = SearchQuranFragment.getInstance().getView();
        EditText input = page.findViewById(R.id.etSearchQuranList);
        ListView hits = page.findViewById(R.id.lstSearchQuranList);
        input.setText("الرحيم");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(2, hits.getCount());

        // A single letter is too short to search, and the two earlier hits are cleared rather than
        // left in the list.
        input.setText("ا");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(0, hits.getCount());
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
    }
}
