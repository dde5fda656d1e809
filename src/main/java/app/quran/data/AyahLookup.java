/*
 * Looks up single rows in the Aye table of the QuranDatabaseHelper database and packs each one
 * into a WordEntry of page, surah id, ayah number, juz and a_id. Each method takes the
 * SqlQueries.selectWhere template, puts in the table name, appends a condition with the id bound
 * as a parameter, and reads at most one row. Exceptions are caught and printed. So a missing
 * helper, an empty result and a failed query all return null, and callers must check for null.
 */
package app.quran.data;

import android.content.Context;
import android.database.Cursor;

import app.database2.QuranDatabaseHelper;
import app.text.WordEntry;
import database.CursorUtils;
import sql.SqlQueries;

public class AyahLookup {

    // Get the next ayah after the given ayah
    public static WordEntry getNextAyah(Context context, String ayeId) {
        // This stays null unless a row is found, so the caller gets null both past the last row
        // and when the query fails.
        WordEntry next = null;

        try {
            QuranDatabaseHelper dbHelper = QuranDatabaseHelper.getInstance(context);
            if (dbHelper != null) {
                // The query picks the smallest a_id above the given one and skips rows whose a_aye
                // is 0. If the row right after the given one has a_aye 0, the row after that is
                // returned.
                Cursor cursor = dbHelper.getReadableDatabase()
                        .rawQuery(SqlQueries.selectWhere().replace(SqlQueries.tablePlaceholder, "Aye") + " a_aye<>0 and  a_id> ? order by a_id  limit 1", new String[]{String.valueOf(ayeId)});
                // Because of limit 1, at most one row comes back, so only the first row is read.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    next = new WordEntry(CursorUtils.getIntSafe(cursor, "a_page"),
                            CursorUtils.getIntSafe(cursor, "s_id"),
                            CursorUtils.getIntSafe(cursor, "a_aye"),
                            CursorUtils.getIntSafe(cursor, "a_juz"),
                            CursorUtils.getStringSafe(cursor, "a_id"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return next;
    }

    // Get the previous ayah before the given ayah
    public static WordEntry getPreviousAyah(Context context, String ayeId) {
        WordEntry previous = null;

        try {
            QuranDatabaseHelper dbHelper = QuranDatabaseHelper.getInstance(context);
            if (dbHelper != null) {
                // Unlike getNextAyah, this query has no a_aye condition, so the nearest lower a_id
                // is returned even when its a_aye is 0. DESC order with limit 1 picks the largest
                // a_id below the given one.
                Cursor cursor = dbHelper.getReadableDatabase()
                        .rawQuery(SqlQueries.selectWhere().replace(SqlQueries.tablePlaceholder, "Aye") + "  a_id< ? order by a_id DESC limit 1", new String[]{String.valueOf(ayeId)});
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    previous = new WordEntry(CursorUtils.getIntSafe(cursor, "a_page"),
                            CursorUtils.getIntSafe(cursor, "s_id"),
                            CursorUtils.getIntSafe(cursor, "a_aye"),
                            CursorUtils.getIntSafe(cursor, "a_juz"),
                            CursorUtils.getStringSafe(cursor, "a_id"));
                }
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return previous;
    }

    // Get an ayah by its ID (for an ID range like "x-y" the first part is used)
    public static WordEntry getAyahById(Context context, String ayahId) {
        WordEntry ayah = null;

        // A null id skips the database entirely and returns null.
        if (ayahId != null) {
            // Support ayah range syntax: only use the first ayah ID
            if (ayahId.contains("-")) {
                // For "12-15", split gives ["12","15"] and "12" is looked up. For "12-", split
                // drops the trailing empty part and leaves one element, so the id stays "12-"
                // unchanged.
                String[] parts = ayahId.split("-");
                if (parts.length > 1) {
                    ayahId = parts[0];
                }
            }

            try {
                QuranDatabaseHelper dbHelper = QuranDatabaseHelper.getInstance(context);
                if (dbHelper != null) {
                    // The a_aye>=0 condition lets rows numbered 0 through but excludes negative
                    // ones. Because a_id is matched exactly, the order by and limit only matter if
                    // an a_id repeats.
                    Cursor cursor = dbHelper.getReadableDatabase()
                            .rawQuery(SqlQueries.selectWhere().replace(SqlQueries.tablePlaceholder, "Aye") + " a_aye>=0 and  a_id = ?  order by a_id limit 1", new String[]{String.valueOf(ayahId)});

                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        ayah = new WordEntry(CursorUtils.getIntSafe(cursor, "a_page"),
                                CursorUtils.getIntSafe(cursor, "s_id"),
                                CursorUtils.getIntSafe(cursor, "a_aye"),
                                CursorUtils.getIntSafe(cursor, "a_juz"),
                                CursorUtils.getStringSafe(cursor, "a_id"));
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ayah;
    }
}
