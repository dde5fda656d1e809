/*
 * Reads rows of the Lines table as Translation objects. It can return every line of one item in
 * priority order, or run a LIKE search over the simplified text or the translation. searchLines
 * feeds ItemDao.searchByText, which uses the returned lines to look up their items. Both methods
 * skip the query when QuranDatabaseHelper gives no instance, and they return the list gathered so
 * far on error.
 */
package app.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.quran.QuranDatabaseHelper;
import app.model3.Translation;
import database.CursorUtils;
import sql.SqlQueries;
import app.util2.DebugLog;
import app.util2.StringUtils;

public class LineDao {


    public static ArrayList<Translation> listLines(Context context, int text_id) {

        ArrayList<Translation> list = new ArrayList<>();
        Cursor cursor;
        try {
            QuranDatabaseHelper helper = QuranDatabaseHelper.getInstance(context);
            if (helper != null) {
                SQLiteDatabase db = helper.getReadableDatabase();
                // Lines belong to an item through I_id and are ordered by L_prio, ascending.
                String sql = SqlQueries.getSelectPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "Lines") + " I_id=" + text_id + " order by L_prio ASC";
                cursor = db.rawQuery(sql, null);

                if (cursor.getCount() > 0) {


                    while (cursor.moveToNext()) {

                        // In both text forms the Persian yeh ی is replaced by the Arabic yeh ي, so
                        // listed lines use one letter form. The simple text is changed only when
                        // non-empty, since it may be null.
                        String text = CursorUtils.getStringSafe(cursor, "L_text").replace("ی", "ي");
                        String simple = CursorUtils.getStringSafe(cursor, "L_text_simple");
                        if (!StringUtils.isEmptyOrNull(simple))
                            simple = simple.replace("ی", "ي");
                        list.add(new Translation(CursorUtils.getIntSafe(cursor, "L_id"), text, simple, CursorUtils.getStringSafe(cursor, "L_Translate"), CursorUtils.getIntSafe(cursor, "I_id"), CursorUtils.getIntSafe(cursor, "L_type")));

                    }

                }//close if
                cursor.close();
            }


        } catch (Exception e) {

            e.printStackTrace();

        }
        return list;

    }

    public static ArrayList<Translation> searchLines(Context context, String text, boolean is_text) {

        ArrayList<Translation> list = new ArrayList<>();
        Cursor cursor;
        try {
            QuranDatabaseHelper helper = QuranDatabaseHelper.getInstance(context);
            if (helper != null) {
                // is_text true searches L_text_simple, and false searches L_Translate. Both keep
                // only L_type=1 and group by I_id, so each item yields one row. Unlike listLines,
                // text comes back without the letter replacement.
                String sql = SqlQueries.getSelectPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "Lines") + " ( L_text_simple LIKE ? AND L_type=1) GROUP by I_id order by L_prio ASC";
                if (!is_text)
                    sql = SqlQueries.getSelectPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "Lines") + " ( L_Translate LIKE ? AND L_type=1) GROUP by I_id order by L_prio ASC";

                DebugLog.print(sql);
                // The search term is bound and wrapped in %, so it matches anywhere in the column.
                cursor = helper.getReadableDatabase().rawQuery(sql, new String[]{"%" + text + "%"});

                if (cursor.getCount() > 0) {

                    while (cursor.moveToNext()) {

                        list.add(new Translation(CursorUtils.getIntSafe(cursor, "L_id"), CursorUtils.getStringSafe(cursor, "L_text"), CursorUtils.getStringSafe(cursor, "L_text_simple"), CursorUtils.getStringSafe(cursor, "L_Translate"), CursorUtils.getIntSafe(cursor, "I_id"), CursorUtils.getIntSafe(cursor, "L_type")));

                    }

                }//close if

                cursor.close();
            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        return list;

    }


}
