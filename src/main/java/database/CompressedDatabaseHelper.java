/*
 * Opens a prebuilt SQLite file in the StoragePaths database directory, installing it from the
 * app's assets when it is absent. A name containing ".neoz" marks a zipped asset that ZipExtractor
 * unpacks under a ".neo" name; other names are copied byte for byte. getReadableDatabase skips the
 * helper's usual open path, opens the file directly and caches the handle until close. Install and
 * open errors end in a toast or a null return, never an exception.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.core.ApplicationLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.util2.FileUtils;
import app.util2.ToastUtils;
import path.StoragePaths;

public class CompressedDatabaseHelper extends SQLiteOpenHelper {
    private Context context;

    private String fileName;
    private String dir;

    private Boolean compressed = false;
    private SQLiteDatabase database = null;


    public CompressedDatabaseHelper(Context context, String dbName) {
        super(context, dbName, null, 1);
        this.context = context.getApplicationContext();
        // Example: "x.neoz" gives compressed true and fileName "x.neo"; the asset "x.neoz" is then
        // extracted into dir.
        this.compressed = dbName.contains(".neoz");
        this.fileName = (dbName.contains(".neoz") ? dbName.replace(".neoz", ".neo") : dbName);
        // Paths are built as dir + fileName with no separator added, so dir must end with one.
        this.dir = new StoragePaths().getDatabaseDir(context);

        // Install runs only when the file is missing, so an existing file is reused as is.
        if (!databaseExists()) {
            if (compressed) {
                decompress();
            } else {
                copyFromAssets();
            }
        }
    }

    private Boolean databaseExists() {
        File database = new File(dir + fileName);
        boolean checkDB = database.exists();

        return checkDB;
    }

    /**
     * used to copy neo file from assets directory without extraction
     */
    private void copyFromAssets() {
        if (compressed) {
            decompress();
        } else {
            InputStream input = null;
            try {
                // A name ending in ".neo" is looked up as the ".neoz" asset. If opening fails,
                // input stays null, the read below throws, and the second catch deletes the target
                // file.
                input = context.getApplicationContext().getAssets().open(fileName.endsWith(".neo") ? fileName.replace(".neo", ".neoz") : fileName);
            } catch (final Exception e) {
                e.printStackTrace();
                ApplicationLoader.getHandler().post(new Runnable() {
                    public void run() {
                        ToastUtils.show(context, R.string.err_database_invalid);
                    }
                });
            }
            OutputStream output = null;
            try {
                File temp = new File(dir + fileName);
                // The old file is removed first so no leftover bytes remain past the new end.
                if (temp.exists()) temp.delete();
                output = new FileOutputStream(dir + fileName);
                byte[] buffer = new byte[1024];
                int length;
                while ( ( length  = input.read(buffer) )  > 0) {
                    output.write(buffer , 0, length);
                }
                output.flush();
                output.close();
                input.close();
            } catch (final Exception e) {
                e.printStackTrace();
                new File(dir + fileName).delete();
                ApplicationLoader.getHandler().post(new Runnable() {
                    public void run() {
                        ToastUtils.show(context, R.string.err_database_invalid);
                    }
                });
            } finally {
                FileUtils.closeQuietly(output);
                FileUtils.closeQuietly(input);
            }
        }
    }

    private void decompress() {
        try {
            ZipExtractor extractor = new ZipExtractor(context, "", fileName.replace(".neo", ".neoz"), dir);
            extractor.extract();
        } catch (final Exception e) {
            // ZipExtractor.extract logs its own errors, so this catch only sees failures from
            // building the extractor.
            e.printStackTrace();
            ApplicationLoader.getHandler().post(new Runnable() {
                public void run() {
                    ToastUtils.show(context, R.string.err_database_invalid);
                }
            });
        }
    }

    @Override
    public synchronized void close() {
        if(database != null)
            database.close();

        // Clearing the cached handle makes the next getReadableDatabase reopen the file.
        database = null;
        super.close();
    }

    /**
     * Left empty because the schema comes with the installed file and the version is fixed at 1.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public String getDatabaseName() {
        // Returns the on-disk ".neo" name, not the name passed in.
        return fileName;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        if(database != null) return database;
        try{
            // A failed open returns null and caches nothing, so a later call tries again.
            database = SQLiteDatabase.openDatabase(dir + fileName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            return database;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
