/*
 * Opens the local news database and makes sure its schema exists at the expected version each time
 * it is constructed. On a fresh database it creates the news table of per-item like flags and a DB
 * table holding a version row. On an existing database, upgradeTables adds the version row or
 * raises it to 2. The constructor calls close before returning, and getDatabase returns that same
 * helper object afterward.
 */
package storage.news;

import android.content.Context;
import android.database.Cursor;

import database.CursorUtils;
import database.PlainDatabaseHelper;

public class NewsDbHelper {
    private PlainDatabaseHelper database = null;
    private static final String DB_NAME = "hws.la";
    /**
     * Passed to PlainDatabaseHelper; the SQL below writes the literal 2 rather than this constant.
     */
    private static final int DB_VER = 2;

    public NewsDbHelper(Context context) {
        try {
            database = new PlainDatabaseHelper(context, DB_NAME, DB_VER);
            if (!database.databaseExists()) { // means this is the first time you are running this app
                createTables();
            }else{
                upgradeTables();
            }
            close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the row with the highest db_ver. It returns 0 when the table is empty or the query
     * fails, for example when the DB table does not exist yet.
     */
    private int getDbVersion() {
        try {

            Cursor cursor = database.getDatabase().rawQuery("SELECT * FROM DB order by db_ver desc LIMIT 1 ", null);
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                int ver = CursorUtils.getIntSafe(cursor, "db_ver");
                cursor.close();
                return ver;
            }
            cursor.close();
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return 0;

    }

    private void createTables() {
        try {
            database.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS news (" +
                    "id INTEGER PRIMARY KEY, " +
                    "hasLike INTEGER) ");

            database.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS DB (" +
                    "db_id INTEGER PRIMARY KEY, " +
                    "db_ver INTEGER) ");
            // Seeds the version row with db_id 1 and db_ver 2. The values are quoted but go into
            // INTEGER columns.
            database.getDatabase().execSQL("INSERT INTO  DB(db_id,db_ver) VALUES('" + 1 + "','" + 2+"' )");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void upgradeTables() {
        // A result of 0 covers databases created before the DB table existed, so the table is
        // created and seeded here. getDbVersion is queried again for the else branch.
        if(getDbVersion()==0){
            database.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS DB (" +
                    "db_id INTEGER PRIMARY KEY, " +
                    "db_ver INTEGER  DEFAULT 2) ");
            database.getDatabase().execSQL("INSERT INTO  DB(db_id,db_ver) VALUES('" + 1 + "','" + 2+"' )");
        }else  if(getDbVersion() < 2){
            // Only the row with db_id 1 is raised to version 2.
            database.getDatabase().execSQL("UPDATE DB SET db_ver='2'   where db_id='1'");
        }
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    public PlainDatabaseHelper getDatabase() {
        return database;
    }
}
