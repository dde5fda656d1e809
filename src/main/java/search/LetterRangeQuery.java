/*
 * Loads every row of the TabirKhabCat table as a LabeledCounter built from the Harf label and its
 * StartNum and EndNum values, highest id first. It reuses the SqlQueries letter-range template
 * with the table placeholder replaced. A failure is printed and yields the rows read so far.
 */
package search;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import sql.SqlQueries;
import app.database2.QuranDataDatabaseHelper;
import database.CursorUtils;
import app.model2.LabeledCounter;

public class LetterRangeQuery
{

    public static ArrayList<LabeledCounter> getAllLetterRanges(Context context)
    {
        ArrayList<LabeledCounter> letterRangeList = new ArrayList<>();

        try
        {
            String sql = SqlQueries.letterRangeQuery().replace(SqlQueries.tablePlaceholder, "TabirKhabCat") + " order by id desc";

            SQLiteDatabase db = QuranDataDatabaseHelper.getInstance(context).getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            // An empty table returns an empty list.
            if (cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    // CursorUtils reads each column by name, so the template's SELECT must return
                    // Harf, StartNum and EndNum.
                    letterRangeList.add(new LabeledCounter(CursorUtils.getStringSafe(cursor, "Harf"), CursorUtils.getIntSafe(cursor, "StartNum"), CursorUtils.getIntSafe(cursor, "EndNum")));
                }
            }
            cursor.close();

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return letterRangeList;
    }

}
