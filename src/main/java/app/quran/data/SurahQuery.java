/*
 * Reads and updates surah metadata in the Sure table of the main Quran database. getSurah builds
 * one AyahInfo by id. setFavorite writes the s_fav flag, which getSurah and the personal listing
 * read back. listSurahs builds a filtered, sorted list and hands it to a ListListener on the
 * calling thread instead of returning it. The flag is written as 1 or 0, and is read back as true
 * only when it is 1.
 */
package app.quran.data;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import app.database2.QuranDatabaseHelper;
import app.text.AyahInfo;
import app.util2.DebugLog;
import app.util2.StringUtils;
import database.CursorUtils;
import listeners.ListListener;
import sql.SqlQueries;

public class SurahQuery {

    public static String[] CHAR_TABLE = {"\uFB8C", "\uFB8D", "\uFB8E", "\uFB8F", "\uFB90", "\uFB91", "\uFB92", "\uFB93", "\uFB94", "\uFB95", "\uFB96", "\uFB97", "\uFB98",
            "\uFB99", "\uFB9A", "\uFB9B", "\uFB9C", "\uFB9D", "\uFB9E", "\uFB9F", "\uFBA0", "\uFBA1", "\uFBA2", "\uFBA3", "\uFBA4", "\uFBA5", "\uFBA6", "\uFBA7",
            "\uFBA8", "\uFBA9", "\uFBAA", "\uFBAB", "\uFBAC", "\uFBAD", "\uFBAE", "\uFBAF", "\uFBB0", "\uFBB1", "\uFBD3",
            "\uFBD4", "\uFBD5", "\uFBD6", "\uFBD7", "\uFBD8", "\uFBD9", "\uFBDA", "\uFBDB", "\uFBDC", "\uFBDD", "\uFBDE",
            "\uFBDF", "\uFBE0", "\uFBE1", "\uFBE2", "\uFBE3", "\uFBE4", "\uFBE5", "\uFBE6", "\uFBE7", "\uFBE8", "\uFBE9",
            "\uFBEA", "\uFBEB", "\uFBEC", "\uFBED", "\uFBEE", "\uFBEF", "\uFBF0", "\uFBF1", "\uFBF2", "\uFBF3", "\uFBF4",
            "\uFBF5", "\uFBF6", "\uFBF7", "\uFBF8", "\uFBF9", "\uFBFA", "\uFBFB", "\uFBFC", "\uFBFD", "\uFBFE", "\uFBFF",
            "\uFC00", "\uFC01", "\uFC02", "\uFC03", "\uFC04", "\uFC05", "\uFC06", "\uFC07", "\uFC08", "\uFC09", "\uFC0A",
            "\uFC0B", "\uFC0C", "\uFC0D", "\uFC0E", "\uFC0F", "\uFC10", "\uFC11", "\uFC12", "\uFC13", "\uFC14", "\uFC15",
            "\uFC16", "\uFC17", "\uFC18", "\uFC19", "\uFC1A", "\uFC1B", "\uFC1C", "\uFC1D", "\uFC1E", "\uFC1F"};


    /**
     * Returns null, not an empty object, when no row has that s_id or the query fails, so callers
     * must check for null. The location is s_location as stored, with no override for surah 67.
     */
    public static AyahInfo getSurah(Context context, int sure_id) {
        AyahInfo ayahInfo = null;
        try {
            QuranDatabaseHelper quranDatabaseHelper = QuranDatabaseHelper.getInstance(context);
            Cursor c = quranDatabaseHelper.getReadableDatabase().rawQuery(SqlQueries.selectQuery().replace(SqlQueries.TABLE_PLACEHOLDER, "Sure") + " s_id=" + sure_id, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                Boolean isFav;
                isFav = CursorUtils.getIntSafe(c, "s_fav") == 1;
                ayahInfo = new AyahInfo(CursorUtils.getIntSafe(c,"s_id"), CursorUtils.getStringSafe(c,"s_nameAR"),
                        CursorUtils.getStringSafe(c,"s_nameFA"), CursorUtils.getIntSafe(c,"s_juz"), CursorUtils.getIntSafe(c,"s_firstPage"),
                        CursorUtils.getIntSafe(c,"s_lastPage"), CursorUtils.getIntSafe(c,"s_tedadAye"),
                        CursorUtils.getIntSafe(c,"s_location"), CursorUtils.getIntSafe(c,"s_nozol"),
                        CursorUtils.getIntSafe(c,"s_hezb"), isFav);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ayahInfo;
    }

    /**
     * A null isFav throws a NullPointerException when it is unboxed. The catch prints it, and
     * nothing is written.
     */
    public static void setFavorite(Context context, int sureId, Boolean isFav) {
        try {
            QuranDatabaseHelper quranDatabaseHelper = QuranDatabaseHelper.getInstance(context);
            if (isFav) {
                quranDatabaseHelper.getReadableDatabase().execSQL(SqlQueries.updateQuery().replace(SqlQueries.TABLE_PLACEHOLDER, "Sure") + " s_fav=1 where s_id=" + sureId);
            } else {
                quranDatabaseHelper.getReadableDatabase().execSQL(SqlQueries.updateQuery().replace(SqlQueries.TABLE_PLACEHOLDER, "Sure") + " s_fav=0 where s_id=" + sureId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * filter2 picks both the mode and the sort order, and filter is an optional substring of the
     * Persian name. The list, which may be empty, goes to listener.onListLoaded, and failures go
     * to onError instead.
     */
    public static void listSurahs(Context context, String filter2, String filter, ListListener listener) {
        ArrayList<AyahInfo> ghariList;
        ghariList = new ArrayList<>();
        try {
            QuranDatabaseHelper quranDatabaseHelper = QuranDatabaseHelper.getInstance(context);
            String selectQueryStt = SqlQueries.selectAllQuery().replace(SqlQueries.TABLE_PLACEHOLDER, "Sure");
            String selectQueryEn = "";
            String[] selectionArgs = null;
            // Personal mode lists only favorites, always in ascending id order, and ignores the
            // sort keys below. Its filter is matched as typed, without the letter swap done in the
            // other branch.
            if ("personal".equals(filter2)) {
                selectQueryEn = selectQueryStt + " where s_fav=1 ";
                if (!StringUtils.isEmptyOrNull(filter)) {
                    selectQueryEn = selectQueryEn + " AND s_nameFA LIKE ?  ";
                    selectionArgs = new String[]{"%" + filter + "%"};
                }
                selectQueryEn = selectQueryEn + " order by  s_id asc";
            } else {

                if (!StringUtils.isEmptyOrNull(filter)) {
                    selectQueryEn = selectQueryStt + " where s_nameFA LIKE ? ";
                    // Each ک in the filter becomes ك before matching, so the filter is compared
                    // using the second letter form.
                    selectionArgs = new String[]{"%" + filter.replace("ک", "ك") + "%"};
                } else
                    selectQueryEn = selectQueryStt;

                selectQueryEn = selectQueryEn + " order by  ";

                // The juz and hezb sorts break ties by s_id in the same direction. Any other
                // filter2, including null or "id_asc", falls back to ascending id.
                if ("id_desc".equals(filter2)) {
                    selectQueryEn = selectQueryEn + " s_id desc";
                } else if ("sureName_asc".equals(filter2)) {
                    selectQueryEn = selectQueryEn + " s_nameFA  asc";
                } else if ("sureName_desc".equals(filter2)) {
                    selectQueryEn = selectQueryEn + " s_nameFA  desc";
                } else if ("nozol_asc".equals(filter2)) {
                    selectQueryEn = selectQueryEn + " s_nozol asc";
                } else if ("nozol_desc".equals(filter2)) {
                    selectQueryEn = selectQueryEn + " s_nozol desc";
                } else if ("juz_asc".equals(filter2)) {
                    selectQueryEn = selectQueryEn + " s_juz asc, s_id asc";
                } else if ("juz_desc".equals(filter2)) {
                    selectQueryEn = selectQueryEn + " s_juz desc, s_id desc";
                } else if ("hezb_asc".equals(filter2)) {
                    selectQueryEn = selectQueryEn + " s_hezb asc, s_id asc";
                } else if ("hezb_desc".equals(filter2)) {
                    selectQueryEn = selectQueryEn + " s_hezb desc, s_id desc";
                } else {
                    selectQueryEn = selectQueryEn + " s_id asc";
                }

            }

            DebugLog.print("sql: " + selectQueryEn);

            if (quranDatabaseHelper != null) {
                Cursor c;
                c = quranDatabaseHelper.getReadableDatabase().rawQuery(selectQueryEn, selectionArgs);
                // When no rows come back, the listener still gets the empty list below.
                if (c.getCount() > 0) {
                    while (c.moveToNext()) {
                        Boolean isFav = CursorUtils.getIntSafe(c, "s_fav") == 1;

                        // surah 67 always uses location 1
                        int location = CursorUtils.getIntSafe(c, "s_location");
                        // This override applies only to list entries. getSurah returns the stored
                        // value for surah 67.
                        if (CursorUtils.getIntSafe(c, "s_id") == 67)
                            location = 1;

                        AyahInfo ayahInfo = new AyahInfo(
                                CursorUtils.getIntSafe(c, "s_id"),
                                CursorUtils.getStringSafe(c, "s_nameAR"),
                                CursorUtils.getStringSafe(c, "s_nameFA"),
                                CursorUtils.getIntSafe(c, "s_juz"),
                                CursorUtils.getIntSafe(c, "s_firstPage"),
                                CursorUtils.getIntSafe(c, "s_lastPage"),
                                CursorUtils.getIntSafe(c, "s_tedadAye"),
                                location,
                                CursorUtils.getIntSafe(c, "s_nozol"),
                                CursorUtils.getIntSafe(c, "s_hezb"),
                                isFav
                        );

                        ghariList.add(ayahInfo);
                    }
                    DebugLog.print("ghariList: " + ghariList.size());
                    c.close();
                }
            }
            // With a null listener the list is built and then dropped.
            if (listener != null)
                listener.onListLoaded(ghariList);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.onError("Exception ");
        }
    }

}
