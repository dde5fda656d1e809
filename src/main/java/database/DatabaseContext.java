/*
 * Wraps a Context so SQLiteOpenHelper puts its database files in the StoragePaths database
 * directory instead of the default one. Both openOrCreateDatabase overloads end in one call that
 * ignores mode, factory and error handler.
 */
package database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import path.StoragePaths;

class DatabaseContext extends ContextWrapper {
    
    private Context context;
    
    public DatabaseContext(Context base) {
        super(base);
        this.context = base;
    }

    @Override
    public File getDatabasePath(String name) {
    	File file = new File(new StoragePaths().getDatabaseDir(context) + name);
    	// Parent directories are made on demand so opening in a new directory does not fail.
    	if (!file.getParentFile().exists()) {
    		file.getParentFile().mkdirs();
    	}
        return file;
    }
    
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
            SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
    	
        return openOrCreateDatabase(name, mode, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

}
