/*
 * Reads name/text pairs from the TabirKhab table of the database opened by
 * QuranDataDatabaseHelper, either by an id range or by a substring of the name. Both methods take
 * the shared entry query template from SqlQueries, swap in the table name and append a condition,
 * so the template must end where a condition can follow. Rows map to StringPair(Name, Text). Any
 * exception is printed, and the rows collected up to that point are returned, possibly none.
 */
package search;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import sql.SqlQueries;
import app.database2.QuranDataDatabaseHelper;
import database.CursorUtils;
import app.model2.StringPair;

public class EntryQuery
{

    public static ArrayList<StringPair> getEntriesInRange(Context context, int id_start, int id_end)
    {
        ArrayList<StringPair> entryList = new ArrayList<>();

        try
        {
            // The range is half-open, with id_start excluded and id_end included. For example, 10
            // and 20 select ids 11 to 20, and equal bounds select nothing.
            String sql = SqlQueries.entryQuery().replace(SqlQueries.tablePlaceholder, "TabirKhab") + " id>" + id_start + " AND id<=" + id_end;

            SQLiteDatabase db = QuranDataDatabaseHelper.getInstance(context).getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            // An empty result skips the loop and returns an empty list.
            if (cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    entryList.add(new StringPair(CursorUtils.getStringSafe(cursor, "Name"), CursorUtils.getStringSafe(cursor, "Text")));
                }
            }
            cursor.close();

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return entryList;
    }

    public static ArrayList<StringPair> searchEntriesByName(Context context, String keyword)
    {
        ArrayList<StringPair> entryList = new ArrayList<>();

        try
        {
            String sql = SqlQueries.entryQuery().replace(SqlQueries.tablePlaceholder, "TabirKhab") + " name LIKE ?";

            SQLiteDatabase db = QuranDataDatabaseHelper.getInstance(context).getReadableDatabase();
            // The keyword is bound as a parameter and wrapped in % wildcards, so it matches
            // anywhere in the name. An empty keyword matches every row with a non-null name, and %
            // or _ inside the keyword act as wildcards.
            Cursor cursor = db.rawQuery(sql, new String[]{"%" + keyword + "%"});
            if (cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    entryList.add(new StringPair(CursorUtils.getStringSafe(cursor, "Name"), CursorUtils.getStringSafe(cursor, "Text")));
                }
            }
            cursor.close();

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return entryList;
    }

}
