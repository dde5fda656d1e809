/*
 * Static methods manage rows of the TelralorGroup table through the QuranDataDatabaseHelper
 * instance. insert creates a group tied to an id_telralor with a start and end page, rPage 0 and
 * d_create set to now. updateReadPage then moves rPage, updateStatus sets status to 1 or 0, and
 * delete removes a row by id. loadAll reads every row into instances and closes its cursor in a
 * finally block. Each method catches any exception and prints it, so failures never reach the
 * caller.
 */
package app.telralor;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import app.database2.QuranDataDatabaseHelper;
import app.util2.CalendarFormatter;
import database.CursorUtils;
import sql.SqlQueries;

/**
 * Row model for the TelralorGroup table. Instances come only from loadAll, because the constructor is
 * private.
 */
public class TelralorGroup {
	/**
	 * readPage mirrors rPage, which insert sets to 0 and updateReadPage overwrites.
	 */
	public int id,telralorId,startPage,endPage,readPage;
	public String title,createDate;
	public Boolean status;

	/**
	 * Arguments follow the columns id, id_telralor, title, sPage, ePage, rPage, status, d_create in
	 * that order.
	 */
	private TelralorGroup(int id, int telralor_id, String title, int spage,
			int epage, int rpage, Boolean igs, String dc) {
		this.id = id;
		this.telralorId = telralor_id;
		this.title = title;
		this.startPage = spage;
		this.endPage = epage;
		this.readPage = rpage;
		this.status = igs;
		this.createDate = dc;
	}

	// ****************************************************************************
	// ************************************** STATIC *******************************
	// ****************************************************************************
	public static void insert(Context c, int id_telralor, String title, int sPage,
			int ePage) {
		try {
			QuranDataDatabaseHelper db = QuranDataDatabaseHelper.getInstance(c);
			CalendarFormatter cf = new CalendarFormatter();

			// Only title is bound as a parameter; the integers and the date are concatenated, so
			// id_telralor 3, sPage 1 and ePage 20 give VALUES (3,?, 1,20,0,'<current date>').
			db.getReadableDatabase()
					.execSQL(
							SqlQueries
									.insertInto()
									.replace(
											SqlQueries.TABLE,
											"TelralorGroup")
									+ " (id_telralor,title,sPage,ePage,rPage,d_create) VALUES ("
									+ id_telralor + ",?, " + sPage + ","
									+ ePage + ",0,'" + cf.getCurrentDate() + "')",
							new Object[] { title });

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static ArrayList<TelralorGroup> loadAll(Context c) {
		ArrayList<TelralorGroup> listData = new ArrayList<TelralorGroup>();
		try {
			QuranDataDatabaseHelper db = QuranDataDatabaseHelper.getInstance(c);
			// Rows with status 0 come first, then rows with status 1; within each status the
			// highest id comes first.
			Cursor ch = db.getReadableDatabase().rawQuery(SqlQueries.selectAll().replace(SqlQueries.TABLE, "TelralorGroup")+ " order by status asc,id desc  ", null);
			try {
			if (ch.getCount() > 0) {
				while (ch.moveToNext()) {
					Boolean status = false;
					// Only a stored 1 maps to true; any other value gives false.
					if (CursorUtils.getIntSafe(ch, "status") == 1) {
						status = true;
					}
					listData.add(new TelralorGroup(CursorUtils.getIntSafe(ch, "id"),
							CursorUtils.getIntSafe(ch, "id_telralor"), CursorUtils.getStringSafe(ch, "title"),
							CursorUtils.getIntSafe(ch, "sPage"), CursorUtils.getIntSafe(ch, "ePage"),
							CursorUtils.getIntSafe(ch, "rPage"), status, CursorUtils.getStringSafe(ch, "d_create")));

				}

			}
			} finally {
				// Runs on every path, including a query with zero rows and an exception thrown
				// while reading.
				ch.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns an empty list when the table has no rows or the query throws.
		return listData;
	}

	public static void delete(Context c, int id) {
		try {
			QuranDataDatabaseHelper db = QuranDataDatabaseHelper.getInstance(c);
			db.getReadableDatabase().execSQL(
					SqlQueries.deleteWhere().replace(SqlQueries.TABLE, "TelralorGroup")
							+ " id='" + id + "'");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateReadPage(Context c, int id,int rPage) {
		try {
			QuranDataDatabaseHelper db = QuranDataDatabaseHelper.getInstance(c);

			// rPage is written as given, with no check against the group's sPage and ePage.
			db.getReadableDatabase()
					.execSQL(
							SqlQueries
									.updateSet()
									.replace(
											SqlQueries.TABLE,
											"TelralorGroup")
									+ " rPage="
									+ rPage
									+ " where id="
									+ id);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateStatus(Context c, int id, Boolean b) {
		try {
			QuranDataDatabaseHelper db = QuranDataDatabaseHelper.getInstance(c);

			// A null b throws on unboxing; the catch swallows it and the row keeps its status.
			db.getReadableDatabase().execSQL(
					SqlQueries.updateSet().replace(SqlQueries.TABLE, "TelralorGroup")
							+ " status=" + ((b == true) ? 1 : 0)
							+ "  where id=" + id);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
