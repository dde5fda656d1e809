package app.quran.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.database2.TranslateTafsirDatabaseHelper;
import app.text.AyahInfo;
import app.text.AyahText;
import app.text.LocalizedName;
import app.text.WordEntry;
import database.ZipExtractor;
import path.StoragePaths;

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
        assertEquals(6, AyahRepository.getAyahsOnPage(context, 604).size());
    }

    @Test
    public void nextAyahSkipsSurahHeadersAndCarriesItsPlace() {
        WordEntry next = AyahLookup.getNextAyah(context, "001007");
        assertEquals("002001", next.text);
        assertEquals(2, next.page);
        assertEquals(2, next.sure);
        assertEquals(1, next.juz);
    }

    @Test
    public void searchMatchesPlainTextAndWholeWords() {
        ArrayList<LocalizedName> hits = SearchQuery.searchSurahs(context, "الصمد", false);
        assertEquals(1, hits.size());
        assertTrue(SearchQuery.searchSurahs(context, "الص", true).isEmpty());
    }

    @Test
    public void translationPrefixesTheBasmalaToFirstVersesOnly() {
        TranslateTafsirDatabaseHelper.getInstance(context, "tr_makarem.neoz").close();
        String first = AyahTranslationQuery.getAyahTranslations(context, "002001").get(0).getName();
        assertTrue(first.startsWith("به نام خداوند بخشنده مهربان. "));
        String fatiha = AyahTranslationQuery.getAyahTranslations(context, "001002").get(0).getName();
        assertFalse(fatiha.startsWith("به نام"));
    }

    @Test
    public void tafsirTextIsReadFromItsUnzippedDatabase() throws Exception {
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
        assertEquals(1, listed.size());
        assertEquals(113, listed.get(0).surah);
    }
}
