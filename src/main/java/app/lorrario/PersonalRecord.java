/*
 * Stores personal counters in the ZekrPersonal table and maps its rows to PersonalRecord objects.
 * All methods are static, use the shared QuranDataDatabaseHelper instance, and build SQL from a
 * SqlQueries prefix with TABLE_PLACEHOLDER replaced by the table name. insert and update write
 * every editable column, while updateNumRead and updateVibration change one column each. find and
 * findAll compute status from number and num_read when they read a row. Errors are printed and
 * swallowed, so a failed call returns null, returns an empty list or leaves the table unchanged.
 */
package app.lorrario;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import app.database2.QuranDataDatabaseHelper;
import sql.SqlQueries;
import app.util2.CalendarFormatter;
import app.util2.DebugLog;
import database.CursorUtils;

public class PersonalRecord {
	public int id;
	public String title;
	public String desc;
	public int number;
	public int numRead;
	/**
	 * Not written by any method here. find and findAll compute it from number and num_read.
	 */
	public Boolean status;
	public String createDate;
	/**
	 * Stored as 1 or 0 in the vibration column. Any other stored value reads back as false.
	 */
	public Boolean vibration;

	private PersonalRecord(int _id, String _title, String _desc, int _number,
						   int _numRead, Boolean _status, String _createDate, Boolean _vibration) {
		this.id = _id;
		this.title = _title;
		this.desc = _desc;
		this.number = _number;
		this.numRead = _numRead;
		this.status = _status;
		this.createDate = _createDate;
		this.vibration = _vibration;
	}

	/**
	 * Adds a row that uses numRead as its starting count and sets d_create to the current time. A
	 * null vibration throws on unboxing inside the try, so the error is printed and no row is
	 * added.
	 */
	public static void insert(Context context, String title, String desc,
							  int number, int numRead, Boolean vibration) {
		try {
			QuranDataDatabaseHelper db = QuranDataDatabaseHelper
					.getInstance(context);
			CalendarFormatter calendar = new CalendarFormatter();
			int _vibration = vibration ? 1 : 0;
			// title and desc are bound as arguments so that quotes in them cannot break the statement
			db.getReadableDatabase().execSQL(
					SqlQueries.insertPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "ZekrPersonal")+"(title, desc," +
							"number,num_read,d_create,vibration) VALUES (?, ?, " + number + "," + numRead + ", '"
							+ calendar.now() + "' , " + _vibration + ")",
					new Object[]{title, desc});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Rewrites title, desc, number, num_read and vibration of the row with this id, and leaves
	 * d_create as it was. Lowering a positive number to num_read or below makes the next read
	 * report status false.
	 */
	public static void update(Context context, int id, String title,
							  String desc, int number, int numRead, Boolean vibration) {
		try {
			QuranDataDatabaseHelper db = QuranDataDatabaseHelper.getInstance(context);
			int _vibration = vibration ? 1 : 0;
			db.getReadableDatabase().execSQL(
					SqlQueries.updatePrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "ZekrPersonal")+" title=?"
							+ ",desc=?," + "number=" + number
							+ ",num_read=" + numRead + ",vibration="
							+ _vibration + " where id=" + id,
					new Object[]{title, desc});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the row with this id, or null when no row matches or the query throws.
	 */
	public static PersonalRecord find(Context context, int id) {
		PersonalRecord result = null;
		try {
			Cursor c = QuranDataDatabaseHelper.getInstance(context)
					.getReadableDatabase().rawQuery(SqlQueries.selectPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "ZekrPersonal")+" id="+id,
							null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				Boolean _vibration = CursorUtils.getIntSafe(c, "vibration") == 1;
				// status is true while the record is open, as in findAll: number 0, or num_read
				// below number. For example, number 33 with num_read 32 gives true, 33 gives false.
				Boolean _status = CursorUtils.getIntSafe(c, "number") == 0
						|| CursorUtils.getIntSafe(c,"num_read") < CursorUtils.getIntSafe(c,"number");
				result = new PersonalRecord(CursorUtils.getIntSafe(c, "id"), CursorUtils.getStringSafe(c, "title"),
						CursorUtils.getStringSafe(c, "desc"), CursorUtils.getIntSafe(c, "number"),
						CursorUtils.getIntSafe(c,"num_read"), _status, CursorUtils.getStringSafe(c,
						"d_create"), _vibration);
			}
			c.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Lists every row, highest id first, and logs the number, num_read and status of each row
	 * through DebugLog. A null helper skips the query and yields an empty list.
	 */
	public static ArrayList<PersonalRecord> findAll(Context context) {
		ArrayList<PersonalRecord> retObj = new ArrayList<PersonalRecord>();

		try {
			QuranDataDatabaseHelper db = QuranDataDatabaseHelper.getInstance(context);
			if (db != null) {
				Cursor c = db.getReadableDatabase().rawQuery(
						SqlQueries.selectAllPrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "ZekrPersonal")+" order by id desc  ",
						null);
				if (c.getCount() > 0) {

					while (c.moveToNext()) {
						Boolean _vibration = CursorUtils.getIntSafe(c, "vibration") == 1 ? true
								: false;
						// Follows the same rule as find when number is 0 or more. For a negative
						// number, the number>0 guard gives false here; for example, number -1 with
						// num_read -2.
						Boolean _status = CursorUtils.getIntSafe(c, "number") == 0
								|| (CursorUtils.getIntSafe(c, "number") > 0 && CursorUtils.getIntSafe(
								c, "num_read") < CursorUtils.getIntSafe(c, "number"));

						DebugLog.print("number " + CursorUtils.getIntSafe(
								c, "number"));
						DebugLog.print("num_read " + CursorUtils.getIntSafe(
								c, "num_read"));
						DebugLog.print("status " + _status);

						PersonalRecord obj = new PersonalRecord(CursorUtils.getIntSafe(c,
								"id"), CursorUtils.getStringSafe(c, "title"), CursorUtils.getStringSafe(c,
								"desc"), CursorUtils.getIntSafe(c, "number"),
								CursorUtils.getIntSafe(c, "num_read"), _status,
								CursorUtils.getStringSafe(c, "d_create"), _vibration);
						retObj.add(obj);
					}
					c.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return retObj;
	}

	/**
	 * Deletes the row by id, passed as a quoted literal. If no row matches, nothing is deleted.
	 */
	public static void delete(Context context, int zekrId) {
		try {
			QuranDataDatabaseHelper db = QuranDataDatabaseHelper.getInstance(context);
			db.getReadableDatabase().execSQL(
					SqlQueries.deletePrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "ZekrPersonal")+" id='" + zekrId
							+ "'");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sets only num_read. status is recomputed on the next read, so reaching a positive number
	 * closes the record.
	 */
	public static void updateNumRead(Context context, int zekrId, int numRead) {
		try {
			QuranDataDatabaseHelper db = QuranDataDatabaseHelper.getInstance(context);
			db.getReadableDatabase().execSQL(
					SqlQueries.updatePrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "ZekrPersonal")+" num_read=" + numRead + " where id=" + zekrId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sets vibration to 1 or 0. A null argument throws on unboxing, the error is printed, and the
	 * row stays unchanged.
	 */
	public static void updateVibration(Context context, int zekrId,
									   Boolean vibration) {
		try {
			QuranDataDatabaseHelper db = QuranDataDatabaseHelper.getInstance(context);
			db.getReadableDatabase().execSQL(
					SqlQueries.updatePrefix().replace(SqlQueries.TABLE_PLACEHOLDER, "ZekrPersonal")+" vibration=" + (vibration ? 1 : 0)
							+ " where id=" + zekrId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
