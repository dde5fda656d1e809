/*
 * Reads tafsir text for one ayah from the tafsir database picked by the stored tafsir id, whose
 * key names both the .neo file and the table. hasVerse only checks whether any row starts at that
 * ayah. getVerseText joins every such row in t_id order. Both methods print errors and return
 * false or an empty string.
 */
package app.quran.data;

import android.content.Context;
import android.database.Cursor;

import app.database2.TafsirDatabaseHelper;
import app.prefs.AppPreferences;
import config.AppConfig;
import database.CursorUtils;
import sql.SqlQueries;

public class VerseTextQuery {

    public static boolean hasVerse(Context context, String ayahId) {
        boolean hasVerseText = false;
        try {
            // Passes false and the tafsir id to getTranslationKey, where the translation lookup
            // passes true and the translation id.
            String dbName = AppConfig.getInstance().getTranslationKey(context, false, AppPreferences.getTafsirId(context));
            TafsirDatabaseHelper tafsirDatabaseHelper = TafsirDatabaseHelper.getInstance(context, dbName + ".neo");
            Cursor c = tafsirDatabaseHelper.getReadableDatabase().rawQuery(
                    SqlQueries.selectQuery().replace(SqlQueries.TABLE_PLACEHOLDER, dbName) + " t_start=? " + " order by t_id asc ", new String[]{ayahId});
            // Any count above zero gives true, so one row and many rows give the same result.
            if (c.getCount() > 0) {
                hasVerseText = true;
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasVerseText;
    }

    public static String getVerseText(Context context, String ayahId) {
        StringBuilder verseTextBuilder = new StringBuilder();
        try {
            String dbName = AppConfig.getInstance().getTranslationKey(context, false, AppPreferences.getTafsirId(context));
            TafsirDatabaseHelper tafsirDatabaseHelper = TafsirDatabaseHelper.getInstance(context, dbName + ".neo");
            Cursor c = tafsirDatabaseHelper.getReadableDatabase().rawQuery(
                    SqlQueries.selectQuery().replace(SqlQueries.TABLE_PLACEHOLDER, dbName) + " t_start=? order by t_id asc ", new String[]{ayahId});
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    // Each row is followed by a newline. Rows "a" and "b" give "a\nb\n", and no
                    // rows give "".
                    verseTextBuilder.append(CursorUtils.getStringSafe(c,"t_text"));
                    verseTextBuilder.append("\n");
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verseTextBuilder.toString();
    }
}
