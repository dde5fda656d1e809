/*
 * Runs text searches over three sources and returns each match as a LocalizedName pair of key and
 * matched text. The sources are the surah search text in the main Quran database, and tafsir or
 * translation text in a .neo database named by the caller. All three build the same LIKE patterns:
 * a plain substring match, or four space-bounded patterns in whole-word mode. Only the tafsir
 * search caps its results, at 100 rows. Errors are printed, and the list built so far, often
 * empty, is returned.
 */
package app.quran.data;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import app.database2.QuranDatabaseHelper;
import app.database2.TafsirDatabaseHelper;
import app.database2.TranslateTafsirDatabaseHelper;
import app.text.LocalizedName;
import app.util2.DebugLog;
import database.CursorUtils;
import sql.SqlQueries;

public class SearchQuery {

    // region global search

    public static ArrayList<LocalizedName> searchSurahs(Context context, String query, Boolean isWholeWord) {
        ArrayList<LocalizedName> searchDataList = new ArrayList<>();
        try {
            QuranDatabaseHelper quranDatabaseHelper = QuranDatabaseHelper.getInstance(context);
            String selectQuery;
            String[] selectionArgs;
            // Whole-word mode matches the query between spaces, at the start before a space, at
            // the end after a space, or as the whole text. For "nur" the patterns are "% nur %",
            // "nur %", "% nur" and "nur". A % or _ inside the query still
            // acts as a LIKE wildcard.
            if (isWholeWord) {
                // The four ORs pair in order with the four patterns on the next line.
                selectQuery = SqlQueries.selectQuery().replace(SqlQueries.TABLE_PLACEHOLDER, "Search") + " sr_text LIKE ? OR sr_text LIKE ? OR sr_text LIKE ? OR sr_text LIKE ? ";
                selectionArgs = new String[]{"% " + query + " %", query + " %", "% " + query, query};
            } else {
                selectQuery = SqlQueries.selectQuery().replace(SqlQueries.TABLE_PLACEHOLDER, "Search") + " sr_text LIKE ? ";
                selectionArgs = new String[]{"%" + query + "%"};
            }

            DebugLog.print(selectQuery);

            // The user's text goes in only as bound arguments. Table names are the only text
            // joined into the SQL itself.
            Cursor c = quranDatabaseHelper.getReadableDatabase().rawQuery(selectQuery, selectionArgs);
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    // Surah matches are keyed by the a_id column.
                    String ayaKey = CursorUtils.getStringSafe(c,"a_id");
                    String text = CursorUtils.getStringSafe(c,"sr_text");
                    searchDataList.add(new LocalizedName(ayaKey, text));
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchDataList;
    }

    /**
     * dbName names both the .neo file that is opened and the table queried inside it.
     */
    public static ArrayList<LocalizedName> searchVerseText(Context context, String dbName, String query, Boolean isWholeWord) {
        ArrayList<LocalizedName> searchDataList = new ArrayList<>();
        try {
            TafsirDatabaseHelper tafsirDatabaseHelper = TafsirDatabaseHelper.getInstance(context, dbName + ".neo");

            String selectQuery;
            String[] selectionArgs;
            if (isWholeWord) {
                // LIMIT 100 applies to the whole OR condition, so either mode returns at most 100
                // rows.
                selectQuery = SqlQueries.selectQuery().replace(SqlQueries.TABLE_PLACEHOLDER, dbName) + " t_text LIKE ? OR t_text LIKE ? OR t_text LIKE ? OR t_text LIKE ?  LIMIT 100 ";
                selectionArgs = new String[]{"% " + query + " %", query + " %", "% " + query, query};
            } else {
                selectQuery = SqlQueries.selectQuery().replace(SqlQueries.TABLE_PLACEHOLDER, dbName) + " t_text LIKE ? LIMIT 100";
                selectionArgs = new String[]{"%" + query + "%"};
            }

            DebugLog.print(selectQuery);

            Cursor c = tafsirDatabaseHelper.getReadableDatabase().rawQuery(selectQuery, selectionArgs);
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    // Tafsir rows are keyed by t_start, not a_id, so a key marks the ayah where
                    // that tafsir passage starts.
                    String ayaKey = CursorUtils.getStringSafe(c,"t_start");
                    String text = CursorUtils.getStringSafe(c,"t_text");
                    searchDataList.add(new LocalizedName(ayaKey, text));
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchDataList;
    }

    /**
     * Searches the translation table named by dbName, using the translation helper rather than the
     * tafsir one. No row limit is applied here, unlike searchVerseText.
     */
    public static ArrayList<LocalizedName> searchAyahTranslations(Context context, String dbName, String query, Boolean isWholeWord) {
        ArrayList<LocalizedName> searchDataList = new ArrayList<>();
        try {
            TranslateTafsirDatabaseHelper translateDatabaseHelper = TranslateTafsirDatabaseHelper.getInstance(context, dbName + ".neo");
            String selectQuery;
            String[] selectionArgs;
            if (isWholeWord) {
                selectQuery = SqlQueries.selectQuery().replace(SqlQueries.TABLE_PLACEHOLDER, dbName) + " tr_text LIKE ? OR tr_text LIKE ? OR tr_text LIKE ? OR tr_text LIKE ? ";
                selectionArgs = new String[]{"% " + query + " %", query + " %", "% " + query, query};
            } else {
                selectQuery = SqlQueries.selectQuery().replace(SqlQueries.TABLE_PLACEHOLDER, dbName) + " tr_text LIKE ? ";
                selectionArgs = new String[]{"%" + query + "%"};
            }

            DebugLog.print(selectQuery);

            Cursor c = translateDatabaseHelper.getReadableDatabase().rawQuery(selectQuery, selectionArgs);
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    // Translation rows are keyed by a_id, the same as surah matches.
                    String ayaKey = CursorUtils.getStringSafe(c,"a_id");
                    String text = CursorUtils.getStringSafe(c,"tr_text");
                    searchDataList.add(new LocalizedName(ayaKey, text));
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchDataList;
    }

    // endregion

}
