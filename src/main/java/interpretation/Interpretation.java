package interpretation;

import android.content.Context;
import android.database.Cursor;

import app.database2.QuranDataDatabaseHelper;
import database.CursorUtils;

/**
 * The estekhare verdict for a Quran page, from the Estekhare table (page, title, description) of
 * the Quran-data database.
 */
public class Interpretation {
    public String title;
    public String description;

    /**
     * Returns null when the page has no row or the query fails.
     */
    public static Interpretation find(Context context, int page) {
        Interpretation result = null;
        try {
            Cursor c = QuranDataDatabaseHelper.getInstance(context).getReadableDatabase()
                    .rawQuery("SELECT title, description FROM Estekhare WHERE page=?", new String[]{String.valueOf(page)});
            if (c.moveToFirst()) {
                result = new Interpretation();
                result.title = CursorUtils.getStringSafe(c, "title");
                result.description = CursorUtils.getStringSafe(c, "description");
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
