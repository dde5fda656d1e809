/*
 * Reads the description of one surah by numeric id from the Sure_desc table of the main Quran
 * database, and returns an empty string when no row matches or the query fails.
 */
package app.quran.data;

import android.content.Context;
import android.database.Cursor;

import app.database2.QuranDatabaseHelper;
import database.CursorUtils;
import sql.SqlQueries;

public class SurahDescriptionQuery {

    public static String getSurahDescription(Context context, int sure_id) {
        String result = "";
        try {
            QuranDatabaseHelper quranDatabaseHelper = QuranDatabaseHelper.getInstance(context);
            Cursor c = quranDatabaseHelper.getReadableDatabase().rawQuery(SqlQueries.selectQuery().replace(SqlQueries.TABLE_PLACEHOLDER, "Sure_desc") + " id=" + sure_id, null);
            if (c.getCount() > 0) {
                // Only the first matching row is read, even if more share the id.
                c.moveToFirst();
                result = CursorUtils.getStringSafe(c,"desc");
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
