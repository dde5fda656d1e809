/*
 * Static methods read and write rows of the telralorPersonal table through the
 * QuranDataDatabaseHelper instance, and loadAll turns each row into an instance with public
 * fields. insert stamps d_create and last_date with the current date, updateVerse replaces sureAye
 * and refreshes last_date, and updateStatus stores the flag as 1 or 0. Every method catches any
 * exception and only prints its stack trace, so callers are never told that a read or write
 * failed.
 */
package app.telralor;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import app.database2.QuranDataDatabaseHelper;
import app.util2.CalendarFormatter;
import app.util2.DebugLog;
import database.CursorUtils;
import sql.SqlQueries;

/**
 * Row model for the telralorPersonal table. verseRef holds the sureAye column.
 */
public class PersonalTelralor {
	public int id ;
	public String title,verseRef,createDate,lastDate;
	public Boolean status;
	
	/**
	 * Private, so instances come only from loadAll; the arguments follow the columns id, title,
	 * sureAye, d_create, last_date and status in that order.
	 */
	private PersonalTelralor(int id,String title,String verseRef,String createDate,String lastDate,Boolean status){
		this.id = id;
		this.title = title;
		this.verseRef = verseRef;
		this.createDate = createDate;
		this.lastDate = lastDate;
		this.status = status;
	}
	
	
	public static void insert(Context c, String title,String suraRef) {
		try {
			QuranDataDatabaseHelper db = QuranDataDatabaseHelper.getInstance(c);
			CalendarFormatter cf = new CalendarFormatter();

			// The TABLE placeholder becomes the table name; title and suraRef are bound as
			// parameters, while both dates are inlined as quoted literals taken from two separate
			// getCurrentDate calls.
			db.getReadableDatabase().execSQL(SqlQueries.insertInto().replace(SqlQueries.TABLE, "telralorPersonal")+"(title,sureAye,d_create,last_date) VALUES (?,?,'"+cf.getCurrentDate()+"','"+cf.getCurrentDate()+"')", new Object[]{title, suraRef});
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	public static ArrayList<PersonalTelralor> loadAll(Context c) {
		ArrayList<PersonalTelralor> listData = new ArrayList<PersonalTelralor>();
		try {
			QuranDataDatabaseHelper db = QuranDataDatabaseHelper.getInstance(c);
			// Rows with status 1 come first, which is the reverse of TelralorGroup.loadAll. Within
			// each status the highest id comes first.
			Cursor ch = db.getReadableDatabase().rawQuery(SqlQueries.selectAll().replace(SqlQueries.TABLE, "telralorPersonal")+ " order by status desc,id desc  ", null);
			if (ch.getCount() > 0) {
				while (ch.moveToNext()) {
					Boolean status = false;
					// Only a stored 1 maps to true; 0 or any other value gives false.
					if (CursorUtils.getIntSafe(ch, "status") == 1) {
						status = true;
					}
					listData.add(new PersonalTelralor(CursorUtils.getIntSafe(ch, "id"), CursorUtils.getStringSafe(ch, "title"),
							CursorUtils.getStringSafe(ch, "sureAye"), CursorUtils.getStringSafe(ch, "d_create"), CursorUtils.getStringSafe(ch, "last_date"), status));
				}
				
				ch.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns an empty list when the table has no rows or the query throws.
		return listData;
	}
	
	
	public static void delete(Context c,int id){
		try{
			QuranDataDatabaseHelper db = QuranDataDatabaseHelper.getInstance(c);
			db.getReadableDatabase().execSQL(SqlQueries.deleteWhere().replace(SqlQueries.TABLE, "telralorPersonal")+" id='"+id+"'");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void updateVerse(Context c,int id,String verse){
		// The logged text shows only the sureAye change; the statement that actually runs also
		// sets last_date.
		DebugLog.print("update telralorPersonal Set sureAye='"+verse+"'  where id="+id);
		try{
			QuranDataDatabaseHelper db = QuranDataDatabaseHelper.getInstance(c);
			
			CalendarFormatter cf = new CalendarFormatter();
			db.getReadableDatabase().execSQL(SqlQueries.updateSet().replace(SqlQueries.TABLE, "telralorPersonal")+" sureAye=? , last_date='"+cf.getCurrentDate()+"'  where id="+id, new Object[]{verse});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void updateStatus(Context c,int id,Boolean b){
		try{
			QuranDataDatabaseHelper db = QuranDataDatabaseHelper.getInstance(c);

			// A null b throws on unboxing in the comparison; the catch swallows it and no update
			// runs.
			db.getReadableDatabase().execSQL(SqlQueries.updateSet().replace(SqlQueries.TABLE, "telralorPersonal")+" status="+((b==true)?1:0)+"  where id="+id);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
