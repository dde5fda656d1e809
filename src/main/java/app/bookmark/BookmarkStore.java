/*
 * Stores and queries rows of the Bookmark table through the shared QuranDataDatabaseHelper
 * instance, keyed by a bookmark id and an integer type. Each method takes an SqlQueries prefix,
 * replaces its table placeholder with "Bookmark" and appends its own conditions. Any exception is
 * caught and printed, so a failure leaves the caller with a default result: false, null or an
 * empty list. Rows written by addBookmark have the columns b_id, b_type, group_id and b_create,
 * which the reading methods map back into RequestParams.
 */
package app.bookmark;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.prefs.AyeTextFormatter;

import java.util.ArrayList;

import app.util2.CalendarFormatter;

import sql.SqlQueries;

import app.database2.QuranDataDatabaseHelper;

import request.RequestParams;

import database.CursorUtils;

public class BookmarkStore {

	public static void addBookmark(Context context, int type, String bookmarkId, int groupId) {

		try {
			QuranDataDatabaseHelper helper = QuranDataDatabaseHelper.getInstance(context);
			SQLiteDatabase db = helper.getReadableDatabase();
			String insertQuery = SqlQueries.insertPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "Bookmark");
			// b_create is the CalendarFormatter date and the AyeTextFormatter time joined by one
			// space, and getLatestBookmark and getBookmarks sort on this stored text.
			String query = insertQuery + " (b_id,b_type,group_id ,b_create) VALUES(?,'" + type + "','" + groupId + "', '" + new CalendarFormatter().getDate() + " " + AyeTextFormatter.getTime() + "')";
			// Only the id is bound as an argument, and String.valueOf on a null id yields the text
			// "null", which is what would be stored and later matched.
			db.execSQL(query, new Object[]{String.valueOf(bookmarkId)});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when at least one row matches both id and type, so several matching rows still
	 * give one true, and a failed query reads as false.
	 */
	public static boolean hasBookmark(Context context, int type, String bookmarkId) {

		boolean flag = false;
		try {
			QuranDataDatabaseHelper helper = QuranDataDatabaseHelper.getInstance(context);
			SQLiteDatabase db = helper.getReadableDatabase();
			String qeury = SqlQueries.selectPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "Bookmark");
			Cursor c = db.rawQuery(qeury + " b_id=? AND b_type='" + type + "'", new String[]{String.valueOf(bookmarkId)});
			if (c.getCount() > 0) {
				flag = true;
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * Returns the first row for the type in descending b_create order, or null when the type has
	 * no rows or the query fails.
	 */
	public static RequestParams getLatestBookmark(Context context, int type) {

		RequestParams params = null;
		try {
			QuranDataDatabaseHelper helper = QuranDataDatabaseHelper.getInstance(context);
			SQLiteDatabase db = helper.getReadableDatabase();
			String qeury = SqlQueries.selectPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "Bookmark");
			Cursor c = db.rawQuery(qeury + " b_type='" + type + "' ORDER BY b_create DESC ", null);

			if (c.getCount() > 0) {
				c.moveToFirst();
				params = new RequestParams(CursorUtils.getStringSafe(c, "b_id"), CursorUtils.getIntSafe(c, "b_type"), CursorUtils.getIntSafe(c, "group_id"), CursorUtils.getStringSafe(c, "b_create"));
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	public static ArrayList<RequestParams> getBookmarks(Context context, int type, int orderby, int sortType) {
		ArrayList<RequestParams> bookmarks = new ArrayList<RequestParams>();
		try {
			QuranDataDatabaseHelper helper = QuranDataDatabaseHelper.getInstance(context);
			SQLiteDatabase db = helper.getReadableDatabase();
			String order;

			// For example, sortType 1 with orderby 1 gives "b_create ASC", and sortType 2 with
			// orderby 0 gives "b_id DESC". Any sortType other than 1 sorts by id, and any orderby
			// other than 1 sorts descending.
			if (sortType == 1) {//create
				order = orderby == 1 ? "b_create ASC" : "b_create DESC";
			} else {//order
				order = orderby == 1 ? "b_id ASC" : "b_id DESC";
			}
			String qeury = SqlQueries.selectPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "Bookmark");
			Cursor c = db.rawQuery(qeury + " b_type='" + type + "' ORDER BY " + order, null);
			if (c.getCount() > 0) {

				// The cursor starts before the first row, so moveToNext alone visits every row,
				// and the list keeps the query's order.
				while (c.moveToNext()) {
					RequestParams p = new RequestParams(
							CursorUtils.getStringSafe(c, "b_id"),
							CursorUtils.getIntSafe(c, "b_type"),
							CursorUtils.getIntSafe(c, "group_id"),
							CursorUtils.getStringSafe(c, "b_create")

					);
					bookmarks.add(p);
				}

			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}


		return bookmarks;
	}

	public static void removeBookmark(Context context, int type, String bookmarkId) {

		try {
			QuranDataDatabaseHelper helper = QuranDataDatabaseHelper.getInstance(context);
			SQLiteDatabase db = helper.getReadableDatabase();
			String qeury = SqlQueries.deletePrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "Bookmark");
			db.execSQL(qeury + " b_id=? AND b_type='" + type + "'", new Object[]{String.valueOf(bookmarkId)});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every bookmark of the given type in one statement, whatever its id or group.
	 */
	public static void removeBookmarksByType(Context context, int type) {

		try {
			QuranDataDatabaseHelper helper = QuranDataDatabaseHelper.getInstance(context);
			SQLiteDatabase db = helper.getReadableDatabase();
			String qeury = SqlQueries.deletePrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "Bookmark");
			db.execSQL(qeury + " b_type='" + type + "'");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
