/*
 * Turns rows of the items table into Chapter objects for lookup, listing, search and next/previous
 * navigation. Each items row holds fifteen slots: columns m1..m15 with matching file1..file15 and
 * size1..size15. Some methods copy all fifteen slots into arrays, and others pass null for them
 * when only summary data is needed. Every Chapter built also gets a bookmark flag from
 * BookmarkStore, an enabled flag that is true when m1 is positive, and a selected slot index. That
 * index comes either from AppPreferences or from the slot holding the requested member. Text
 * search first asks LineDao for matching lines and then fetches the items those lines point to.
 */
package app.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.bookmark.BookmarkStore;
import app.model3.Chapter;
import app.model3.Translation;
import app.prefs.AppPreferences;
import app.quran.QuranDatabaseHelper;
import config.AppConfig;
import database.CursorUtils;
import request.RequestParams;
import sql.SqlQueries;
import app.util2.DebugLog;

public class ItemDao {


    /**
     * The set argument is pasted in as the whole SET clause. For example, set "name='x'" with id 5
     * gives update items Set name='x' where id=5, so callers must pass valid SQL. Errors are
     * printed, not rethrown.
     */
    public static void updateField(Context context, int id, String set) {
        try {
            SQLiteDatabase db = QuranDatabaseHelper.getInstance(context).getReadableDatabase();
            db.execSQL("update items Set " + set + " where id=" + id);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    public static int countByCategory(Context context, int category) {
        int id = 0;
        Cursor cursor;
        try {
            SQLiteDatabase db = QuranDatabaseHelper.getInstance(context).getReadableDatabase();
            // Counts the items in one category; the order clause does not change the count.
            // Returns 0 on error.
            String sql = SqlQueries.getSelectPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "items") + " cat_id=" + category + " order by id ASC";
            cursor = db.rawQuery(sql, null);
            id = cursor.getCount();
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;


    }

    public static int getCategoryId(Context context, int id) {

        Cursor cursor;
        int category = 0;
        try {
            SQLiteDatabase db = QuranDatabaseHelper.getInstance(context).getReadableDatabase();
            // Returns the cat_id of the item with this id, or 0 when there is no such row or the
            // query fails.
            String sql = SqlQueries.getSelectPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "items") + " id=" + id + " order by id ASC LIMIT 1";
            cursor = db.rawQuery(sql, null);

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                category = CursorUtils.getIntSafe(cursor, "cat_id");


            }

            cursor.close();


        } catch (Exception e) {

            e.printStackTrace();
        }

        return category;


    }


    /**
     * Loads one item with all fifteen slots filled in. Returns null when no row has this id or the
     * query throws.
     */
    public static Chapter find(Context context, int item_id) {

        Chapter item = null;


        Cursor cursor;
        try {
            SQLiteDatabase db = QuranDatabaseHelper.getInstance(context).getReadableDatabase();
            String sql = SqlQueries.getSelectPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "items") + " id=" + item_id;
            cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                AppConfig.getInstance();
                // The literal 12 and the row id as a string are passed to BookmarkStore as they
                // stand. The same 12 is used by listStarred when it reads bookmarks back.
                Boolean bookmark = BookmarkStore.hasBookmark(context, 12, String.valueOf(CursorUtils.getIntSafe(cursor, "id")));
                // enabled is true only when slot 1 holds a value above zero; 0 or a negative value
                // gives false.
                Boolean enabled = CursorUtils.getIntSafe(cursor, "m1") > 0;
                // Columns m1..m15, file1..file15 and size1..size15 map to array positions 0..14,
                // so slot k lives at index k-1.
                int[] members = new int[15];
                for (int i = 0; i < 15; i++) {
                    members[i] = CursorUtils.getIntSafe(cursor, "m" + (i + 1));
                }
                String[] media = new String[15];
                for (int n = 0; n < 15; n++) {
                    media[n] = CursorUtils.getStringSafe(cursor, "file" + (n + 1));
                }
                int[] sizes = new int[15];

                for (int i = 0; i < 15; i++) {
                    sizes[i] = CursorUtils.getIntSafe(cursor, "size" + (i + 1));
                }
                // The stored selection is a 0-based slot index. Any value above 14 would point
                // past the fifteen arrays, so it falls back to the first slot.
                int index = AppPreferences.getGalretiaConfigSelection(context, item_id);
                if (index > 14)
                    index = 0;

                item = new Chapter(CursorUtils.getIntSafe(cursor, "id"), CursorUtils.getStringSafe(cursor, "name"), CursorUtils.getIntSafe(cursor, "cat_id"), CursorUtils.getIntSafe(cursor, "type"), members, sizes, media, bookmark, enabled, index);


            }

            cursor.close();


        } catch (Exception e) {

            e.printStackTrace();

        }


        return item;

    }

    /**
     * Returns the item only if member_id sits in one of its fifteen slots, with the index set to
     * that slot. Otherwise returns null.
     */
    public static Chapter findByMember(Context context, int item_id, int member_id) {

        Chapter item = null;


        Cursor cursor;
        try {
            SQLiteDatabase db = QuranDatabaseHelper.getInstance(context).getReadableDatabase();
            // The fifteen OR terms compare member_id with every m column. For example, member 9
            // stored in m3 makes this row match.
            String sql = SqlQueries.getSelectPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "items") + " id=" + item_id + " AND ( m1=" + member_id + " or m2=" + member_id + " or m3=" + member_id + " or m4=" + member_id + " or m5=" + member_id + " or m6=" + member_id + " or m7=" + member_id + " or m8=" + member_id + " or m9=" + member_id + " or m10=" + member_id + " or m11=" + member_id + " or m12=" + member_id + " or m13=" + member_id + " or m14=" + member_id + " or m15=" + member_id + ") order by id ASC LIMIT 1";
            cursor = db.rawQuery(sql, null);

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                AppConfig.getInstance();
                Boolean bookmark = BookmarkStore.hasBookmark(context, 12, String.valueOf(CursorUtils.getIntSafe(cursor, "id")));
                Boolean enabled = CursorUtils.getIntSafe(cursor, "m1") > 0;
                int[] members = new int[15];
                for (int i = 0; i < 15; i++) {
                    members[i] = CursorUtils.getIntSafe(cursor, "m" + (i + 1));
                }
                String[] media = new String[15];
                for (int n = 0; n < 15; n++) {
                    media[n] = CursorUtils.getStringSafe(cursor, "file" + (n + 1));
                }
                int[] sizes = new int[15];

                for (int i = 0; i < 15; i++) {
                    sizes[i] = CursorUtils.getIntSafe(cursor, "size" + (i + 1));
                }


                // Scans the slots in order and keeps the first match. If the same member appears
                // in m2 and m5 the index is 1; it stays 0 if no slot matches.
                int index = 0;
                for (int i = 0; i < 15; i++) {

                    if (members[i] == member_id) {
                        index = i;
                        break;
                    }
                }


                // members is needed here only to locate the slot. Chapter receives null in its
                // place, while sizes and media are passed in full.
                item = new Chapter(CursorUtils.getIntSafe(cursor, "id"), CursorUtils.getStringSafe(cursor, "name"), CursorUtils.getIntSafe(cursor, "cat_id"), CursorUtils.getIntSafe(cursor, "type"), null, sizes, media, bookmark, enabled, index);

                cursor.close();
            }

        } catch (Exception e) {

            e.printStackTrace();

        }


        return item;

    }


    /**
     * Lists every item that has member_id in any of its fifteen slots, ordered by id. Each
     * result's index is set to the slot where the member was found.
     */
    public static ArrayList<Chapter> listByMember(Context context, int member_id) {

        ArrayList<Chapter> list = new ArrayList<>();
        Cursor cursor;
        try {
            SQLiteDatabase db = QuranDatabaseHelper.getInstance(context).getReadableDatabase();
            String sql = SqlQueries.getSelectPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "items") + " m1=" + member_id + " or m2=" + member_id + " or m3=" + member_id + " or m4=" + member_id + " or m5=" + member_id + " or m6=" + member_id + " or m7=" + member_id + " or m8=" + member_id + " or m9=" + member_id + " or m10=" + member_id + " or m11=" + member_id + " or m12=" + member_id + " or m13=" + member_id + " or m14=" + member_id + " or m15=" + member_id + " order by id ASC";
            cursor = db.rawQuery(sql, null);

            if (cursor.getCount() > 0) {

                while (cursor.moveToNext()) {

                    AppConfig.getInstance();
                    Boolean bookmark = BookmarkStore.hasBookmark(context, 12, String.valueOf(CursorUtils.getIntSafe(cursor, "id")));
                    Boolean enabled = CursorUtils.getIntSafe(cursor, "m1") > 0;
                    int[] members = new int[15];
                    for (int i = 0; i < 15; i++) {
                        members[i] = CursorUtils.getIntSafe(cursor, "m" + (i + 1));
                    }
                    String[] media = new String[15];
                    for (int n = 0; n < 15; n++) {
                        media[n] = CursorUtils.getStringSafe(cursor, "file" + (n + 1));
                    }
                    int[] sizes = new int[15];

                    for (int i = 0; i < 15; i++) {
                        sizes[i] = CursorUtils.getIntSafe(cursor, "size" + (i + 1));
                    }


                    // Uses the same first-match rule as findByMember: a member found in m4 gives
                    // index 3.
                    int index = 0;
                    for (int i = 0; i < 15; i++) {

                        if (members[i] == member_id) {
                            index = i;
                            break;
                        }
                    }


                    list.add(new Chapter(CursorUtils.getIntSafe(cursor, "id"), CursorUtils.getStringSafe(cursor, "name"), CursorUtils.getIntSafe(cursor, "cat_id"), CursorUtils.getIntSafe(cursor, "type"), null, sizes, media, bookmark, enabled, index));


                }


                cursor.close();
            }
        } catch (Exception e) {

            e.printStackTrace();

        }


        return list;

    }


    /**
     * Lists a category's items without slot arrays. When audio is true, only rows with type=1 are
     * kept.
     */
    public static ArrayList<Chapter> listByCategory(Context context, int category, Boolean audio) {

        ArrayList<Chapter> list = new ArrayList<>();
        Cursor cursor;
        try {
            SQLiteDatabase db = QuranDatabaseHelper.getInstance(context).getReadableDatabase();
            String sql = SqlQueries.getSelectPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "items") + " cat_id=" + category;

            // audio is a Boolean, so unboxing it here throws when it is null. That exception is
            // caught and an empty list comes back.
            if (audio) {
                sql += " AND type=1";
            }
            sql += " order by id ASC";
            DebugLog.print("sql " + sql);
            cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {

                while (cursor.moveToNext()) {

                    // Each item's slot selection comes from preferences and is clamped the same
                    // way as in find.
                    int index = AppPreferences.getGalretiaConfigSelection(context, CursorUtils.getIntSafe(cursor, "id"));
                    if (index > 14)
                        index = 0;
                    AppConfig.getInstance();
                    Boolean bookmark = BookmarkStore.hasBookmark(context, 12, String.valueOf(CursorUtils.getIntSafe(cursor, "id")));
                    Boolean enabled = CursorUtils.getIntSafe(cursor, "m1") > 0;
                    list.add(new Chapter(CursorUtils.getIntSafe(cursor, "id"), CursorUtils.getStringSafe(cursor, "name"), CursorUtils.getIntSafe(cursor, "cat_id"), CursorUtils.getIntSafe(cursor, "type"), null, null, null, bookmark, enabled, index));
                }

                cursor.close();
            }

        } catch (Exception e) {

            e.printStackTrace();

        }


        return list;

    }

    /**
     * Builds the list from stored bookmarks rather than by scanning items. It runs one query per
     * bookmark, in the order BookmarkStore returns them.
     */
    public static ArrayList<Chapter> listStarred(Context context) {


        ArrayList<Chapter> list = new ArrayList<>();
        Cursor cursor;
        try {
            SQLiteDatabase db = QuranDatabaseHelper.getInstance(context).getReadableDatabase();


            AppConfig.getInstance();
            // The arguments 12, 0 and 1 are passed as they stand. Each returned entry's getName()
            // is taken as an item id.
            ArrayList<RequestParams> items = BookmarkStore.getBookmarks(context, 12, 0, 1);
            if (items != null && items.size() > 0)
                for (int i = 0; i < items.size(); i++) {
                    // The id is quoted as a string literal in the SQL. A bookmark whose id matches
                    // no row adds nothing to the list.
                    String sql = SqlQueries.getSelectPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "items") + " id='" + items.get(i).getName() + "'  limit 1;";

                    DebugLog.print("sql " + sql);
                    cursor = db.rawQuery(sql, null);

                    if (cursor.getCount() > 0) {

                        cursor.moveToNext();


                        int index = AppPreferences.getGalretiaConfigSelection(context, CursorUtils.getIntSafe(cursor, "id"));
                        if (index > 14)
                            index = 0;
                        AppConfig.getInstance();
                        Boolean bookmark = BookmarkStore.hasBookmark(context, 12, String.valueOf(CursorUtils.getIntSafe(cursor, "id")));
                        Boolean enabled = CursorUtils.getIntSafe(cursor, "m1") > 0;
                        list.add(new Chapter(CursorUtils.getIntSafe(cursor, "id"), CursorUtils.getStringSafe(cursor, "name"), CursorUtils.getIntSafe(cursor, "cat_id"), CursorUtils.getIntSafe(cursor, "type"), null, null, null, bookmark, enabled, index));
                    }
                    cursor.close();


                }


        } catch (Exception e) {

            e.printStackTrace();

        }


        return list;

    }


    /**
     * type 1 searches the simplified line text, and any other value searches the translation
     * column. LineDao.searchLines considers only lines of type 1 and returns one row per I_id.
     */
    public static ArrayList<Chapter> searchByText(Context context, String text, int type) {


        ArrayList<Chapter> list = new ArrayList<>();
        Cursor cursor;
        try {
            SQLiteDatabase db = QuranDatabaseHelper.getInstance(context).getReadableDatabase();

            ArrayList<Translation> lines;
            if (type == 1) {
                lines = LineDao.searchLines(context, text, true);
            } else {
                lines = LineDao.searchLines(context, text, false);
            }
            if (lines != null && lines.size() > 0) {

                for (int n = 0; n < lines.size(); n++) {

                    // Each line's getVersion() value is used as the item id, and only type=1 items
                    // are kept. Results follow the order of the line search, and a line with no
                    // matching item adds nothing.
                    String sql = SqlQueries.getSelectPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "items") + "  ( id=" + lines.get(n).getVersion() + " AND type=1 ) order by id ASC limit 1";
                    cursor = db.rawQuery(sql, null);
                    DebugLog.print(sql);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToNext();


                        int index = AppPreferences.getGalretiaConfigSelection(context, CursorUtils.getIntSafe(cursor, "id"));
                        if (index > 14)
                            index = 0;

                        AppConfig.getInstance();
                        Boolean bookmark = BookmarkStore.hasBookmark(context, 12, String.valueOf(
                                CursorUtils.getIntSafe(cursor, "id")));
                        Boolean enabled = CursorUtils.getIntSafe(cursor, "m1") > 0;

                        list.add(new Chapter(CursorUtils.getIntSafe(cursor, "id"), CursorUtils.getStringSafe(cursor, "name"), CursorUtils.getIntSafe(cursor, "cat_id"), CursorUtils.getIntSafe(cursor, "type"), null, null, null, bookmark, enabled, index));
                    }
                    if (cursor != null)
                        cursor.close();
                }
            }

        } catch (Exception e) {

            e.printStackTrace();

        }


        return list;

    }

    /**
     * Matches name anywhere in the string through a bound parameter, so text "ab" becomes "%ab%".
     * Quotes need no escaping, but % and _ in text act as wildcards. Only type=1 items are
     * returned, ordered by id.
     */
    public static ArrayList<Chapter> searchByName(Context context, String text) {


        ArrayList<Chapter> list = new ArrayList<>();
        Cursor cursor;
        try {
            SQLiteDatabase db = QuranDatabaseHelper.getInstance(context).getReadableDatabase();

            String sql = SqlQueries.getSelectPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "items") + "  ( name LIKE ?  AND type=1 ) order by id ASC";

            cursor = db.rawQuery(sql, new String[]{"%" + text + "%"});
            DebugLog.print(sql);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {


                    int index = AppPreferences.getGalretiaConfigSelection(context, CursorUtils.getIntSafe(cursor, "id"));
                    if (index > 14)
                        index = 0;

                    AppConfig.getInstance();
                    Boolean bookmark = BookmarkStore.hasBookmark(context, 12, String.valueOf(
                            CursorUtils.getIntSafe(cursor, "id")));
                    Boolean enabled = CursorUtils.getIntSafe(cursor, "m1") > 0;

                    list.add(new Chapter(CursorUtils.getIntSafe(cursor, "id"), CursorUtils.getStringSafe(cursor, "name"), CursorUtils.getIntSafe(cursor, "cat_id"), CursorUtils.getIntSafe(cursor, "type"), null, null, null, bookmark, enabled, index));

                }
            }
            if (cursor != null)
                cursor.close();

        } catch (Exception e) {

            e.printStackTrace();

        }


        return list;

    }


    /**
     * Returns the smallest type=1 id in the category above id, or 0 when there is none. With ids
     * 3, 5 and 9: id 5 gives 9, and id 9 gives 0. Unlike the other methods, this is an instance
     * method.
     */
    public int findNextId(Context context, int category_id, int id) {


        int next = 0;
        Cursor cursor;
        try {
            SQLiteDatabase db = QuranDatabaseHelper.getInstance(context).getReadableDatabase();
            String sql = SqlQueries.getSelectPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "items") + " type=1 AND cat_id=" + category_id + " AND id>" + id + " order by id ASC";
            cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                next = CursorUtils.getIntSafe(cursor, "id");

            }

            cursor.close();

        } catch (Exception e) {

            e.printStackTrace();

        }


        return next;

    }


    /**
     * Mirrors findNextId using descending order. With ids 3, 5 and 9: id 5 gives 3, and id 3 gives
     * 0.
     */
    public int findPreviousId(Context context, int category_id, int id) {
        int previous = 0;
        Cursor cursor;
        try {
            SQLiteDatabase db = QuranDatabaseHelper.getInstance(context).getReadableDatabase();
            String sql = SqlQueries.getSelectPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "items") + " type=1 AND cat_id=" + category_id + " AND id<" + id + " order by id desc";
            cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                previous = CursorUtils.getIntSafe(cursor, "id");

            }

            cursor.close();

        } catch (Exception e) {

            e.printStackTrace();

        }


        return previous;

    }


}
