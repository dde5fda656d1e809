/*
 * Reads rows from the Aye table through QuranDatabaseHelper and turns them into AyahText objects
 * that carry a_id, surah id, ayah number, page, juz, hizb and hizb mark. Every query starts from
 * the SqlQueries.selectWhere template, puts in the table name, and rewrites the column list so
 * that a_id also comes back under the alias suraye. The AyahText constructor reads suraye as its
 * first argument. Single-row methods return null when nothing matches and list methods return an
 * empty list; exceptions are printed and swallowed, so these same values also stand for failure.
 * Most queries keep only rows with a_aye above 0, and the methods that differ say so.
 */
package app.quran.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database2.QuranDatabaseHelper;
import app.text.AyahText;
import database.CursorUtils;
import sql.SqlQueries;

import java.util.ArrayList;

public class AyahRepository {

    /**
     * The page's rows come back in ascending a_id order and only the first one is read. The result
     * is therefore the lowest a_id on the page with a_aye above 0.
     */
    public static AyahText getFirstAyahOnPage(Context ctx, int pageNum) {
        AyahText item = null;
        try {
            QuranDatabaseHelper dbHelper = QuranDatabaseHelper.getInstance(ctx);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // replace("*", ...) rewrites every asterisk in the template, so the select list
            // becomes a_id as suraye followed by all columns.
            String sql = SqlQueries.selectWhere()
                    .replace(SqlQueries.tablePlaceholder, "Aye")
                    .replace("*", "a_id as suraye, *");
            // pageNum is an int, so it is appended as a bare number, with no quoting or parameter
            // binding.
            sql += " a_page=" + pageNum + " and a_aye>0 order by a_id";
            Cursor c = db.rawQuery(sql, null);

            if (c.getCount() > 0) {
                c.moveToFirst();
                // The argument order must match the AyahText constructor: suraye, s_id, a_aye,
                // a_page, a_juz, a_hizb, a_hizbMark. Each value is read by column name.
                item = new AyahText(CursorUtils.getStringSafe(c, "suraye"), CursorUtils.getIntSafe(c, "s_id"), CursorUtils.getIntSafe(c, "a_aye"),
                        CursorUtils.getIntSafe(c, "a_page"), CursorUtils.getIntSafe(c, "a_juz"), CursorUtils.getIntSafe(c, "a_hizb"),
                        CursorUtils.getIntSafe(c, "a_hizbMark"));
            }
            c.close();

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        return item;
    }

    /**
     * Matches a_id exactly and applies no a_aye filter, so a row numbered 0 or below is also
     * returned. Unlike AyahLookup.getAyahById, range syntax is not handled here, so "12-15" is
     * bound exactly as given.
     */
    public static AyahText getAyahById(Context ctx, String ayeId) {
        AyahText item = null;
        try {
            QuranDatabaseHelper dbHelper = QuranDatabaseHelper.getInstance(ctx);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql;

            sql = SqlQueries.selectWhere().replace(SqlQueries.tablePlaceholder, "Aye");
            sql = sql.replace("*", "a_id as suraye, *");
            sql += " a_id=?  LIMIT 1";
            // String.valueOf turns a null id into the text "null", and that text is what gets
            // bound.
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(ayeId)});

            if (c.getCount() > 0) {
                c.moveToFirst();
                item = new AyahText(CursorUtils.getStringSafe(c, "suraye"), CursorUtils.getIntSafe(c, "s_id"), CursorUtils.getIntSafe(c, "a_aye"),
                        CursorUtils.getIntSafe(c, "a_page"), CursorUtils.getIntSafe(c, "a_juz"), CursorUtils.getIntSafe(c, "a_hizb"),
                        CursorUtils.getIntSafe(c, "a_hizbMark"));
            }
            c.close();

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        return item;
    }

    /**
     * Returns every row on the page with a_aye above 0, in a_id order. The list is empty when the
     * page has no such rows.
     */
    public static ArrayList<AyahText> getAyahsOnPage(Context ctx, int pageNum) {
        ArrayList<AyahText> items = new ArrayList<AyahText>();
        try {
            QuranDatabaseHelper dbHelper = QuranDatabaseHelper.getInstance(ctx);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql;

            sql = SqlQueries.selectWhere().replace(SqlQueries.tablePlaceholder, "Aye");
            sql = sql.replace("*", "a_id as suraye, *");
            sql += " a_page=" + pageNum + " and a_aye>0 order by a_id";
            Cursor c = db.rawQuery(sql, null);
            if (c.getCount() > 0) {
                // The cursor starts before the first row, so the first moveToNext call lands on
                // row one and the loop visits each row once. The getCount check only skips the
                // loop when the result is empty.
                while(c.moveToNext()){
                    items.add(new AyahText(CursorUtils.getStringSafe(c, "suraye"), CursorUtils.getIntSafe(c, "s_id"), CursorUtils.getIntSafe(c, "a_aye"),
                            CursorUtils.getIntSafe(c, "a_page"), CursorUtils.getIntSafe(c, "a_juz"), CursorUtils.getIntSafe(c, "a_hizb"),
                            CursorUtils.getIntSafe(c, "a_hizbMark")));
                }
            }
            c.close();

        } catch (Exception ignore) {
            // If an exception is thrown partway through the loop, the rows added so far stay in
            // the list, so a partial list can be returned.
            ignore.printStackTrace();
        }

        return items;
    }

    /**
     * Uses the same filter as getAyahsOnPage but keys on surah id. Rows with a_aye 0 or below are
     * left out, which is what sets it apart from getAllAyahsOfSurah.
     */
    public static ArrayList<AyahText> getAyahsOfSurah(Context ctx, int surahId) {
        ArrayList<AyahText> items = new ArrayList<>();

        try {
            QuranDatabaseHelper dbHelper = QuranDatabaseHelper.getInstance(ctx);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql;

            sql = SqlQueries.selectWhere().replace(SqlQueries.tablePlaceholder, "Aye");
            sql = sql.replace("*", "a_id as suraye, *");
            sql += " s_id=" + surahId + "  and a_aye>0 order by a_id";
            Cursor c = db.rawQuery(sql, null);

            if (c.getCount() > 0) {
                while(c.moveToNext()){
                    items.add(new AyahText(CursorUtils.getStringSafe(c, "suraye"), CursorUtils.getIntSafe(c, "s_id"), CursorUtils.getIntSafe(c, "a_aye"),
                            CursorUtils.getIntSafe(c, "a_page"), CursorUtils.getIntSafe(c, "a_juz"), CursorUtils.getIntSafe(c, "a_hizb"),
                            CursorUtils.getIntSafe(c, "a_hizbMark")));
                }
            }
            c.close();

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        return items;
    }

    /**
     * Finds the row that has both the given ayah number and the given surah id. There is no order
     * by, so if several rows share that pair, the row that limit 1 keeps depends on SQLite's scan
     * order.
     */
    public static AyahText getAyahByNumber(Context ctx, int number, int surahId) {
        AyahText item = null;

        try {
            QuranDatabaseHelper dbHelper = QuranDatabaseHelper.getInstance(ctx);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql;

            sql = SqlQueries.selectWhere().replace(SqlQueries.tablePlaceholder, "Aye");
            sql = sql.replace("*", "a_id as suraye, *");
            // Both numbers are spliced in as ints. Because no a_aye>0 condition is added, number 0
            // can match a row numbered 0.
            sql += " a_aye=" + number + " and s_id=" + surahId + " limit 1";
            Cursor c = db.rawQuery(sql, null);

            if (c.getCount() > 0) {
                c.moveToFirst();
                item = new AyahText(CursorUtils.getStringSafe(c, "suraye"), CursorUtils.getIntSafe(c, "s_id"), CursorUtils.getIntSafe(c, "a_aye"),
                        CursorUtils.getIntSafe(c, "a_page"), CursorUtils.getIntSafe(c, "a_juz"), CursorUtils.getIntSafe(c, "a_hizb"),
                        CursorUtils.getIntSafe(c, "a_hizbMark"));
            }

            c.close();

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        return item;
    }

    /**
     * Returns all rows of the surah in a_id order with no a_aye filter, so unlike getAyahsOfSurah
     * it includes rows numbered 0 or below. The annotation only silences an Android lint check on
     * column indexes and has no effect at run time.
     */
    @SuppressLint("Range")
    public static ArrayList<AyahText> getAllAyahsOfSurah(Context ctx, int surahId) {
        ArrayList<AyahText> items = new ArrayList<>();

        try {
            QuranDatabaseHelper dbHelper = QuranDatabaseHelper.getInstance(ctx);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql;

            sql = SqlQueries.selectWhere().replace(SqlQueries.tablePlaceholder, "Aye");
            sql = sql.replace("*", "a_id as suraye, *");
            sql += " s_id=" + surahId + "  order by a_id";
            Cursor c = db.rawQuery(sql, null);

            if (c.getCount() > 0) {
                while(c.moveToNext()){
                    items.add(new AyahText(CursorUtils.getStringSafe(c, "suraye"), CursorUtils.getIntSafe(c, "s_id"), CursorUtils.getIntSafe(c, "a_aye"),
                            CursorUtils.getIntSafe(c, "a_page"), CursorUtils.getIntSafe(c, "a_juz"), CursorUtils.getIntSafe(c, "a_hizb"),
                            CursorUtils.getIntSafe(c, "a_hizbMark")));
                }
            }

            c.close();

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        return items;
    }

    /**
     * Ascending a_id order with limit 1 gives the lowest a_id in the hizb whose a_aye is above 0.
     * getLastAyahOfHizb runs the same query with descending order.
     */
    public static AyahText getFirstAyahOfHizb(Context ctx, int hizbId)
    {
        AyahText item = null;

            try {
                QuranDatabaseHelper dbHelper = QuranDatabaseHelper.getInstance(ctx);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                String sql;

                sql = SqlQueries.selectWhere().replace(SqlQueries.tablePlaceholder, "Aye");
                sql = sql.replace("*", "a_id as suraye, *");
                sql += " a_hizb=" + hizbId + " and a_aye>0 order by a_id asc limit 1";
                Cursor c= db.rawQuery(sql, null);

                if (c.getCount()>0)
                {
                    c.moveToFirst();

                    item =new AyahText(CursorUtils.getStringSafe(c, "suraye"), CursorUtils.getIntSafe(c, "s_id"), CursorUtils.getIntSafe(c, "a_aye"),
                            CursorUtils.getIntSafe(c, "a_page"), CursorUtils.getIntSafe(c, "a_juz"), CursorUtils.getIntSafe(c, "a_hizb"),
                            CursorUtils.getIntSafe(c, "a_hizbMark"));
                }

                c.close();

            } catch (Exception ignore) {
                ignore.printStackTrace();
            }

        return item;
    }

    /**
     * This mirrors getFirstAyahOfHizb: descending order picks the highest a_id in the hizb with
     * a_aye above 0. A hizb number with no rows gives null.
     */
    public static AyahText getLastAyahOfHizb(Context ctx, int hizbId)
    {
        AyahText item = null;

            try {
                QuranDatabaseHelper dbHelper = QuranDatabaseHelper.getInstance(ctx);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                String sql;

                sql = SqlQueries.selectWhere().replace(SqlQueries.tablePlaceholder, "Aye");
                sql = sql.replace("*", "a_id as suraye, *");
                sql += " a_hizb=" + hizbId + " and a_aye>0 order by a_id desc limit 1";
                Cursor c= db.rawQuery(sql, null);

                if (c.getCount()>0)
                {
                    c.moveToFirst();

                    item =new AyahText(CursorUtils.getStringSafe(c, "suraye"), CursorUtils.getIntSafe(c, "s_id"), CursorUtils.getIntSafe(c, "a_aye"),
                            CursorUtils.getIntSafe(c, "a_page"), CursorUtils.getIntSafe(c, "a_juz"), CursorUtils.getIntSafe(c, "a_hizb"),
                            CursorUtils.getIntSafe(c, "a_hizbMark"));
                }

                c.close();

            } catch (Exception ignore) {
                ignore.printStackTrace();
            }

        return item;
    }

    /**
     * Returns the lowest a_id whose a_juz equals juzId and whose a_aye is above 0.
     */
    public static AyahText getFirstAyahOfJuz(Context ctx, int juzId)
    {
        AyahText item = null;

            try {
                QuranDatabaseHelper dbHelper = QuranDatabaseHelper.getInstance(ctx);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                String sql;

                sql = SqlQueries.selectWhere().replace(SqlQueries.tablePlaceholder, "Aye");
                sql = sql.replace("*", "a_id as suraye, *");
                sql += " a_juz=" + juzId + " and a_aye>0 order by a_id asc limit 1";
                Cursor c= db.rawQuery(sql, null);

                if (c.getCount()>0)
                {
                    c.moveToFirst();

                    item =new AyahText(CursorUtils.getStringSafe(c, "suraye"), CursorUtils.getIntSafe(c, "s_id"), CursorUtils.getIntSafe(c, "a_aye"),
                            CursorUtils.getIntSafe(c, "a_page"), CursorUtils.getIntSafe(c, "a_juz"), CursorUtils.getIntSafe(c, "a_hizb"),
                            CursorUtils.getIntSafe(c, "a_hizbMark"));
                }

                c.close();

            } catch (Exception ignore) {
                ignore.printStackTrace();
            }

        return item;
    }

    /**
     * Returns the highest a_id in the juz with a_aye above 0, found by sorting in descending order
     * and keeping one row.
     */
    public static AyahText getLastAyahOfJuz(Context ctx, int juzId)
    {
        AyahText item = null;

            try {
                QuranDatabaseHelper dbHelper = QuranDatabaseHelper.getInstance(ctx);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                String sql;

                sql = SqlQueries.selectWhere().replace(SqlQueries.tablePlaceholder, "Aye");
                sql = sql.replace("*", "a_id as suraye, *");
                sql += " a_juz=" + juzId + " and a_aye>0 order by a_id desc limit 1";
                Cursor c= db.rawQuery(sql, null);

                if (c.getCount()>0)
                {
                    c.moveToFirst();

                    item =new AyahText(CursorUtils.getStringSafe(c, "suraye"), CursorUtils.getIntSafe(c, "s_id"), CursorUtils.getIntSafe(c, "a_aye"),
                            CursorUtils.getIntSafe(c, "a_page"), CursorUtils.getIntSafe(c, "a_juz"), CursorUtils.getIntSafe(c, "a_hizb"),
                            CursorUtils.getIntSafe(c, "a_hizbMark"));
                }

                c.close();

            } catch (Exception ignore) {
                ignore.printStackTrace();
            }

        return item;
    }

    /**
     * Returns the row with the smallest a_id above the given one and a_aye above 0; past the last
     * such row it returns null. AyahLookup.getNextAyah instead uses a_aye<>0, which also admits
     * negative numbers.
     */
    public static AyahText getNextAyahAfter(Context ctx, String ayah) {
        AyahText item = null;

        try {
            QuranDatabaseHelper dbHelper = QuranDatabaseHelper.getInstance(ctx);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql;

            sql = SqlQueries.selectWhere().replace(SqlQueries.tablePlaceholder, "Aye");
            sql = sql.replace("*", "a_id as suraye, *");
            sql += " a_aye>0 AND a_id>?";
            sql += " order by a_id asc LIMIT 1";
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(ayah)});

            if (c.getCount() > 0) {
                c.moveToFirst();
                item = new AyahText(CursorUtils.getStringSafe(c, "suraye"), CursorUtils.getIntSafe(c, "s_id"), CursorUtils.getIntSafe(c, "a_aye"),
                        CursorUtils.getIntSafe(c, "a_page"), CursorUtils.getIntSafe(c, "a_juz"), CursorUtils.getIntSafe(c, "a_hizb"),
                        CursorUtils.getIntSafe(c, "a_hizbMark"));
            }

            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Returns the highest a_id on the page with a_aye of 0 or more. Unlike getFirstAyahOnPage,
     * this >=0 filter lets a row numbered 0 count as the last one on the page.
     */
    public static AyahText getLastAyahOnPage(Context ctx, int pageNum) {
        AyahText item = null;

        try {
            QuranDatabaseHelper dbHelper = QuranDatabaseHelper.getInstance(ctx);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String sql = SqlQueries.selectWhere().replace(SqlQueries.tablePlaceholder, "Aye");
            sql = sql.replace("*", "a_id as suraye, *");
            sql += " a_page=" + pageNum + " and a_aye>=0 order by a_id desc  limit 1";
            Cursor c = db.rawQuery(sql, null);

            if (c.getCount() > 0) {
                c.moveToFirst();

                item = new AyahText(CursorUtils.getStringSafe(c, "suraye"), CursorUtils.getIntSafe(c, "s_id"), CursorUtils.getIntSafe(c, "a_aye"),
                        CursorUtils.getIntSafe(c, "a_page"), CursorUtils.getIntSafe(c, "a_juz"), CursorUtils.getIntSafe(c, "a_hizb"),
                        CursorUtils.getIntSafe(c, "a_hizbMark"));
            }
            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Returns the largest a_id below the given one with a_aye above 0, so rows numbered 0 are
     * skipped. AyahLookup.getPreviousAyah, by contrast, applies no a_aye condition.
     */
    public static AyahText getPreviousAyahBefore(Context ctx, String ayah) {
        AyahText item = null;

        try {
            QuranDatabaseHelper dbHelper = QuranDatabaseHelper.getInstance(ctx);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql;

            sql = SqlQueries.selectWhere().replace(SqlQueries.tablePlaceholder, "Aye");
            sql = sql.replace("*", "a_id as suraye, *");
            sql += " a_aye>0 AND a_id<?";
            sql += " order by a_id DESC LIMIT 1";

            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(ayah)});

            if (c.getCount() > 0) {
                c.moveToFirst();

                item = new AyahText(CursorUtils.getStringSafe(c, "suraye"), CursorUtils.getIntSafe(c, "s_id"), CursorUtils.getIntSafe(c, "a_aye"),
                        CursorUtils.getIntSafe(c, "a_page"), CursorUtils.getIntSafe(c, "a_juz"), CursorUtils.getIntSafe(c, "a_hizb"),
                        CursorUtils.getIntSafe(c, "a_hizbMark"));
            }

            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

}
