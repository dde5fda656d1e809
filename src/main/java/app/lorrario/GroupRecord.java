/*
 * Stores rows of the ZekrGroup table and maps them to GroupRecord objects. Every method is static,
 * gets the shared QuranDataDatabaseHelper instance, and builds its SQL by replacing
 * SqlQueries.TABLE_PLACEHOLDER in a prefix with the table name and appending the rest. insert
 * starts a group with readed 0 and updateReadCount overwrites readed. find and findAll then derive
 * done from number and readed each time a row is read. Every failure is printed and swallowed, so
 * callers see null, an empty list or an unchanged table.
 */
package app.lorrario;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import app.database2.QuranDataDatabaseHelper;
import sql.SqlQueries;
import app.util2.CalendarFormatter;
import database.CursorUtils;

public class GroupRecord {
	public int id;
	public int idTelralor;
	public String title;
	public String groupTitle;
	public int number;
	public int readed;
	/**
	 * Not a column written by any method here. It is computed from number and readed each time a
	 * row is loaded.
	 */
	public Boolean done;
	public String createDate;

	private GroupRecord(int _id,int _idTelralor,String _title,String _groupTitle,int _number,int _readed,Boolean _done,String _createDate){
		this.id= _id;
		this.idTelralor= _idTelralor;
		this.title= _title;
		this.groupTitle= _groupTitle;
		this.number= _number;
		this.readed= _readed;
		this.done= _done;
		this.createDate= _createDate;
	}
	/**
	 * Adds a row with readed 0 and d_create set to the current CalendarFormatter time. number goes
	 * straight into the SQL text.
	 */
	public static void insert(Context context, String title, String groupTitle, int number) {
		try {
			QuranDataDatabaseHelper db = QuranDataDatabaseHelper.getInstance(context);
			CalendarFormatter calendar = new CalendarFormatter();
			// the titles are bound as arguments so that quotes in them cannot break the statement
			db.getReadableDatabase().execSQL(
					SqlQueries.insertPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "ZekrGroup")+"(title,group_title,number,readed,d_create) VALUES ("
							+ "?,?, " + number+",0,'"+calendar.now()+"')",
					new Object[]{title, groupTitle});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the row whose id equals zekrId, or null when there is no such row or the query
	 * throws.
	 */
	public static GroupRecord find(Context context,int zekrId) {
		GroupRecord result=null;
		try {

			Cursor c = QuranDataDatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(
					SqlQueries.selectPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "ZekrGroup")+" id=" + zekrId, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				// done is true while the group is open, as in findAll: number 0, or readed below
				// number. For example, number 5 with readed 4 gives true, readed 5 gives false.
				Boolean _done=CursorUtils.getIntSafe(c, "number")==0||CursorUtils.getIntSafe(c, "readed")<CursorUtils.getIntSafe(c, "number");
				result= new GroupRecord(CursorUtils.getIntSafe(c, "id"),CursorUtils.getIntSafe(c, "id_telralor"),CursorUtils.getStringSafe(c, "title"),CursorUtils.getStringSafe(c, "group_title"),
						CursorUtils.getIntSafe(c, "number"), CursorUtils.getIntSafe(c, "readed"),_done,CursorUtils.getStringSafe(c, "d_create"));
			}
			c.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Lists every row, highest id first. Returns an empty list when the table is empty or the
	 * query fails.
	 */
	public static ArrayList<GroupRecord> findAll(Context context) {
		ArrayList<GroupRecord> retObj = new ArrayList<GroupRecord>();

		try {
			Cursor c = QuranDataDatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(
					SqlQueries.selectAllPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "ZekrGroup")+" order by id desc  ",
					null);
			if (c.getCount() > 0) {

				while (c.moveToNext()) {
					// The number>0 guard makes this differ from find when number is negative. For
					// example, number -1 with readed -2 gives true in find but false here.
					Boolean _done=CursorUtils.getIntSafe(c, "number")==0||(CursorUtils.getIntSafe(c, "number")>0&&CursorUtils.getIntSafe(c, "readed")<CursorUtils.getIntSafe(c, "number"));
					GroupRecord obj= new GroupRecord(CursorUtils.getIntSafe(c, "id"),CursorUtils.getIntSafe(c, "id_telralor"),CursorUtils.getStringSafe(c, "title"),CursorUtils.getStringSafe(c, "group_title"),
							CursorUtils.getIntSafe(c, "number"), CursorUtils.getIntSafe(c, "readed"),_done,CursorUtils.getStringSafe(c, "d_create"));
					retObj.add(obj);
				}
				c.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return retObj;
	}

	/**
	 * Removes the row by id, compared as a quoted literal. When no row matches, nothing changes.
	 */
	public static void delete(Context context,int groupId) {
		try {
			QuranDataDatabaseHelper db = QuranDataDatabaseHelper.getInstance(context);
			db.getReadableDatabase().execSQL(
					SqlQueries.deletePrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "ZekrGroup")+" id='" + groupId + "'");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Overwrites readed only. The next find or findAll recomputes done, so setting readed equal to
	 * a positive number marks the group finished.
	 */
	public static void updateReadCount(Context context,int groupId,int readed) {
		try {
			QuranDataDatabaseHelper db = QuranDataDatabaseHelper.getInstance(context);
			db.getReadableDatabase().execSQL(
					SqlQueries.updatePrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "ZekrGroup")+" readed=" + readed + " where id=" + groupId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
