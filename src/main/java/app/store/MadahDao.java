/*
 * Reads and writes the madah table and lists the madah entries referenced by the fifteen slot
 * columns of items. listChapters flattens each items row into one row per slot. It joins those
 * rows to items and madah, then returns the madah id, title and file. Results come in slot order
 * or in madah's own m_order. Exceptions are printed, and the methods fall back to what they have:
 * an empty or partial list, or null.
 */
package app.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.model3.Chapter2;
import app.quran.QuranDatabaseHelper;
import database.CursorUtils;
import sql.SqlQueries;
import app.util2.DebugLog;

public class MadahDao {


    public static void insert(Context context, int id, String title, String file, int order) {
        try {


            SQLiteDatabase db = QuranDatabaseHelper.getInstance(context).getReadableDatabase();
            // All four values are bound as strings. Failures are printed and the method returns
            // normally.
            db.execSQL(SqlQueries.getInsertPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "madah") + " (m_id,m_title, m_file,m_order) VALUES(?,?,?,?)",
                    new Object[]{String.valueOf(id), String.valueOf(title), String.valueOf(file), String.valueOf(order)});
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public static ArrayList<Chapter2> listChapters(Context context, int item_id, Boolean orderby_chapter) {

        ArrayList<Chapter2> list = new ArrayList<>();
        Cursor cursor;
        String condition = "";
        // -1 means no filter, so slots from every item are listed; any other value restricts the
        // list to that item.
        if (item_id != -1) {
            condition = " where items.id =" + item_id;

        }

        try {
            SQLiteDatabase db = QuranDatabaseHelper.getInstance(context).getReadableDatabase();
            // The inner union turns each items row into fifteen rows of (id, slot member, slot
            // file, slot number 1..15), and UNION drops exact duplicates. Rows whose member is a
            // single space are removed. Each remaining slot is then joined to madah on m_id, so a
            // slot pointing at no madah row vanishes. Title and file come from madah, not from the
            // items file columns. Example: item 7 with m1=4 and m2=9 gives (7,4,file1,1) and
            // (7,9,file2,2).
            String sql = "SELECT distinct s.m_id as m_id,  madah.m_title as m_title, madah.m_file as m_file FROM (SELECT * " +
                    " FROM ( SELECT items.id, items.m1 AS m_id, items.file1 AS file, 1 as idx FROM items " +
                    "union select id, m2, file2, 2 as idx from items " +
                    "union select id, m3, file3, 3 as idx from items " +
                    "union select id, m4, file4, 4 as idx from items " +
                    "union select id, m5, file5, 5 as idx from items " +
                    "union select id, m6, file6, 6 as idx from items " +
                    "union select id, m7, file7, 7 as idx from items " +
                    "union select id, m8, file8, 8 as idx from items " +
                    "union select id, m9, file9, 9 as idx from items " +
                    "union select id, m10, file10, 10 as idx from items " +
                    "union select id, m11, file11, 11 as idx from items " +
                    "union select id, m12, file12, 12 as idx from items " +
                    "union select id, m13, file13, 13 as idx from items " +
                    "union select id, m14, file14, 14 as idx from items " +
                    "union select id, m15, file15, 15 as idx from items)WHERE m_id <> ' ') s " +
                    " INNER JOIN items ON items.id = s.id" +
                    "   INNER JOIN madah ON madah.m_id = s.m_id   " + condition;

            // true sorts by madah.m_order, and false keeps slot order, so the example above yields
            // 4 then 9. orderby_chapter is a Boolean: null throws on unboxing and ends in an empty
            // list.
            if (orderby_chapter) {
                sql = sql + "  order by madah.m_order";
            } else {
                sql = sql + "  order by s.idx";
            }

            DebugLog.logInfo(sql);
            cursor = db.rawQuery(sql, null);


            if (cursor.getCount() > 0) {


                while (cursor.moveToNext()) {

                    list.add(new Chapter2(CursorUtils.getIntSafe(cursor, "m_id"), CursorUtils.getStringSafe(cursor, "m_title"), CursorUtils.getStringSafe(cursor, "m_file")));


                }

            }

            cursor.close();


        } catch (Exception e) {

            e.printStackTrace();
        }

        return list;


    }


    /**
     * Returns the madah row with this id, or null when there is none. If several rows share the
     * id, the loop keeps the last one read.
     */
    public static Chapter2 findChapter(Context context, int chapter_id) {
        Chapter2 results = null;
        Cursor cursor;
        try {
            SQLiteDatabase db = QuranDatabaseHelper.getInstance(context).getReadableDatabase();

            String sql = SqlQueries.getSelectPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "madah") + " m_id=" + chapter_id;
            cursor = db.rawQuery(sql, null);

            if (cursor.getCount() > 0) {


                while (cursor.moveToNext()) {
                    results = new Chapter2(CursorUtils.getIntSafe(cursor, "m_id"), CursorUtils.getStringSafe(cursor, "m_title"), CursorUtils.getStringSafe(cursor, "m_file"));
                }

            }

            cursor.close();


        } catch (Exception e) {

            e.printStackTrace();
        }
        return results;
    }


}
