/*
 * SQLiteOpenHelper whose file lives in the StoragePaths database directory because the helper is
 * built on a DatabaseContext. getDatabase opens once through the normal helper path and caches the
 * handle until close; onCreate and onUpgrade do nothing, so a version change alters no schema.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

import path.StoragePaths;

public class PlainDatabaseHelper extends SQLiteOpenHelper {
    private Context context;

    private String fileName;
    private String dir;


    private SQLiteDatabase database = null;


    public PlainDatabaseHelper(Context context, String dbName, int dbVersion) {
        super(new DatabaseContext(context), dbName, null, dbVersion);
        this.dir = new StoragePaths().getDatabaseDir(context);
        this.context = context;
        this.fileName = dbName;

    }

    /**
     * Checks dir + fileName, the same path DatabaseContext resolves the name to.
     */
    public Boolean databaseExists() {
        File database = new File(dir + fileName);
        boolean checkDB = database.exists();

        return checkDB;
    }

    public SQLiteDatabase getDatabase() {
        if(database != null) return database;
        try{
            database = getReadableDatabase();
            return database;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public synchronized void close() {
        if(database != null)
            database.close();

        database = null;
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
