package database;

import android.database.Cursor;

public class CursorUtils
{
	
	private static int getColumnIndexSafe(Cursor c, String columnName) 
	{
		// getColumnIndex gives -1 for a missing column, and callers test the result with >= 0.
		return Math.max(c.getColumnIndex(columnName), -1);
	}

	/** Fetches an int from a Cursor object, or 0 if the column is missing */
	public static int getIntSafe(Cursor c, String columnName) 
	{
		// getColumnIndexOrThrow cannot throw here because the column was just found.
		if (getColumnIndexSafe(c, columnName)>=0)
			return c.getInt(c.getColumnIndexOrThrow(columnName));
		else
			return 0;
	}

	/** Fetches a String from a Cursor object, or "" if the column is missing */
	public static String getStringSafe(Cursor c, String columnName) 
	{
		if (getColumnIndexSafe(c, columnName)>=0)
			return c.getString(c.getColumnIndexOrThrow(columnName));
		else
			return "";
	}
}
