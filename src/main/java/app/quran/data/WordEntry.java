/*
 * Holds one word row from the words_taha table, and loads such rows for one ayah or a whole surah
 * from the main Quran database. Both loaders take the translation from a column whose name comes
 * from AyahText.getLayoutName, so which column is read follows that value. Each entry works out
 * its ayah number from characters 3 to 5 of its ayah key.
 */
package app.quran.data;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import app.database2.QuranDatabaseHelper;
import app.text.AyahText;
import database.CursorUtils;
import sql.SqlQueries;

public class WordEntry {

    /**
     * wordType holds w_type. The loaders keep only types 1, 3 and 4, plus type 7 in the per-ayah
     * query.
     */
    public int wordId, wordType, lineNumber;
    public String ayahKey, translation, meaningFa;
    public int ayahNumber;

    public WordEntry(int wordId, String ayahId, String translation, String meaningFa, int wordType, int lineNumber) {
        this.wordId = wordId;
        this.ayahKey = ayahId;
        this.translation = translation;
        this.meaningFa = meaningFa;
        this.wordType = wordType;
        this.lineNumber = lineNumber;
        // For key "002255", substring(3, 6) gives "255", which parses to 255. A key shorter than
        // six characters, or one with non-digits there, throws. The loader's catch then stops the
        // list at that row.
        this.ayahNumber = Integer.parseInt(ayahId.substring(3, 6));
    }

    // region static

    public static ArrayList<WordEntry> getWordsByAyah(Context context, String ayahId) {
        ArrayList<WordEntry> wordEntryList = new ArrayList<>();
        try {
            QuranDatabaseHelper quranDatabaseHelper = QuranDatabaseHelper.getInstance(context);
            Cursor c = quranDatabaseHelper.getReadableDatabase().rawQuery(SqlQueries.selectQuery().replace(SqlQueries.TABLE_PLACEHOLDER, "words_taha") + " ( w_type =1 or w_type =3 or w_type =4 or w_type =7) AND a_id=?", new String[]{ayahId});
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    WordEntry wordEntry = new WordEntry(
                            CursorUtils.getIntSafe(c,"w_id"),
                            CursorUtils.getStringSafe(c,"a_id"),
                            CursorUtils.getStringSafe(c, AyahText.getLayoutName(context)),
                            CursorUtils.getStringSafe(c, "w_meaningFA"),
                            CursorUtils.getIntSafe(c, "w_type"),
                            CursorUtils.getIntSafe(c, "w_line")
                    );
                    wordEntryList.add(wordEntry);
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordEntryList;
    }

    public static ArrayList<WordEntry> getWordsBySurah(Context context, int surahId) {

        String surahIdIdStt = "";
        // Pads the id to three digits: 5 becomes "005", 42 becomes "042", and 114 stays "114". The
        // LIKE prefix "005%" then matches a_id keys that start with those digits.
        if (surahId < 10)
            surahIdIdStt = "00" + surahId;
        else if (surahId < 100)
            surahIdIdStt = "0" + surahId;
        else
            surahIdIdStt = "" + surahId;

        ArrayList<WordEntry> wordEntryList = new ArrayList<>();
        try {
            QuranDatabaseHelper quranDatabaseHelper = QuranDatabaseHelper.getInstance(context);
            // Rows are sorted by w_id, so words keep database order across the surah's ayahs.
            Cursor c = quranDatabaseHelper.getReadableDatabase().rawQuery(
                    SqlQueries.selectQuery().replace(SqlQueries.TABLE_PLACEHOLDER, "words_taha") +
                            " a_id LIKE'" + surahIdIdStt + "%'  AND (w_type==1 OR w_type==3 OR w_type==4 ) order by w_id", null
            );
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    WordEntry wordEntry = new WordEntry(
                            CursorUtils.getIntSafe(c, "w_id"),
                            CursorUtils.getStringSafe(c, "a_id"),
                            CursorUtils.getStringSafe(c, AyahText.getLayoutName(context)),
                            CursorUtils.getStringSafe(c, "w_meaningFA"),
                            CursorUtils.getIntSafe(c, "w_type"),
                            CursorUtils.getIntSafe(c, "w_line")
                    );
                    wordEntryList.add(wordEntry);
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordEntryList;
    }

    // endregion
}
