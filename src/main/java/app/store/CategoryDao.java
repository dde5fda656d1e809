/*
 * Reads and writes rows of the category table, a tree in which each row points at its parent
 * through the parent column. Every method opens the shared database from QuranDatabaseHelper. It
 * builds its SQL from the select or insert prefix in SqlQueries, with the table name swapped in
 * for the placeholder. Any exception is printed and the method returns a default instead of
 * rethrowing. listChildren calls countChildren once per child row, so loading one level also
 * counts the level below it.
 */
package app.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.model3.ItemInfo;
import app.quran.QuranDatabaseHelper;
import database.CursorUtils;
import sql.SqlQueries;

public class CategoryDao {

    /**
     * All five values are bound as strings through execSQL placeholders, and SQLite column
     * affinity decides how they are stored. On failure the error is printed and the method still
     * returns normally.
     */
    public static void insert(Context context, int id, String title, int parent, int mid, int start) {
        try {
            SQLiteDatabase db = QuranDatabaseHelper.getInstance(context).getReadableDatabase();
            db.execSQL(SqlQueries.getInsertPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "category") + " (id,title, parent,mid,start) VALUES(?,?,?,?,?)",
                    new Object[]{String.valueOf(id), String.valueOf(title), String.valueOf(parent), String.valueOf(mid), String.valueOf(start)});
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    public static int countChildren(Context context, int parent) {
        int id = 0;
        Cursor cursor;
        try {
            SQLiteDatabase db = QuranDatabaseHelper.getInstance(context).getReadableDatabase();
            // Only the row count is used, so the ordering has no effect on the result. Returns 0
            // when nothing matches or the query throws.
            String sql = SqlQueries.getSelectPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "category") + " parent=" + parent + " order by id ASC";
            cursor = db.rawQuery(sql, null);
            id = cursor.getCount();
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;


    }


    public static ArrayList<ItemInfo> listChildren(Context context, int parent) {
        Cursor cursor = null;
        ArrayList<ItemInfo> list = new ArrayList<>();
        try {
            SQLiteDatabase db = QuranDatabaseHelper.getInstance(context).getReadableDatabase();
            String sql = SqlQueries.getSelectPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "category") + " parent=" + parent + " order by id ASC";
            cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {


                    int id = CursorUtils.getIntSafe(cursor, "id");
                    // This runs one extra query per child row. For children 4 and 6 under parent 1
                    // it runs the outer query, then countChildren(4) and countChildren(6), so each
                    // ItemInfo carries its own number of subcategories.
                    int childCount = countChildren(context, id);
                    ItemInfo item = new ItemInfo(id
                            , CursorUtils.getStringSafe(cursor, "title")
                            , CursorUtils.getIntSafe(cursor, "parent")
                            , childCount
                            , CursorUtils.getIntSafe(cursor, "mid")
                            , CursorUtils.getIntSafe(cursor, "start"));
                    list.add(item);
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;


    }

    public static int findParent(Context context, int id) {


        Cursor cursor;
        int parent = 0;
        try {
            SQLiteDatabase db = QuranDatabaseHelper.getInstance(context).getReadableDatabase();
            // Returns the parent of the matching row, or 0 when no row has this id or the query
            // fails.
            String sql = SqlQueries.getSelectPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "category") + " id=" + id + " order by id ASC LIMIT 1";
            cursor = db.rawQuery(sql, null);

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                parent = CursorUtils.getIntSafe(cursor, "parent");


            }

            cursor.close();


        } catch (Exception e) {

            e.printStackTrace();
        }

        return parent;


    }


}
