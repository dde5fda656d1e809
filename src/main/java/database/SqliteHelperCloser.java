/*
 * Closes a helper if it is non-null, logging any exception instead of throwing it.
 */
package database;

import android.database.sqlite.SQLiteOpenHelper;

import app.util2.DebugLog;

public class SqliteHelperCloser {

    public static void closeHelper(SQLiteOpenHelper helper, String databaseName) {
        if (helper != null) {
        	try {
	            helper.close();
        	} catch (Exception ex) {
        		DebugLog.print("Error closing " + databaseName + ": " + ex.getMessage());
        	} finally {
                // Logged in finally, so "closed" appears even after a close error.
                DebugLog.print("onDestroy " + databaseName + " closed");
        	}
        }
    }
}
