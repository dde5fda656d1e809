/*
 * Keeps one shared SQLiteOpenHelper over a database file that ships in the app's assets. Before
 * use, that file is copied into a storage directory, or unzipped there when its configured name
 * carries ".neoz". getInstance builds the helper from the configured filename. refreshIfOutdated
 * compares the caller's version with db_ver read from the existing copy and replaces the file when
 * the caller's is higher. getReadableDatabase then opens that file directly and caches the handle
 * until close clears both the handle and the singleton, so the next getInstance starts fresh.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvaria.brarano.core.ApplicationLoader;
import com.negahetazheco.brarano.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.util2.DebugLog;
import app.util2.FileUtils;
import app.util2.ToastUtils;

import config.AppConfig;

import database.CursorUtils;

import database.ZipExtractor;

import path.StoragePaths;

public class PackagedDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Volatile so the unlocked first check in getInstance never sees a half-built helper.
     */
    private static volatile PackagedDatabaseHelper instance = null;

    private Context applicationContext;
    private String databaseDirectoryPath;
    /**
     * Set once in the constructor from the raw filename; true makes copyDatabaseFromAssets unzip
     * instead of copying bytes.
     */
    private Boolean isDatabaseCompressed = false;
    private SQLiteDatabase database = null;
    /**
     * Always held in ".neo" form: a configured "x.neoz" is stored as "x.neo", and the asset name
     * is rebuilt by the reverse replacement.
     */
    private String databaseFilename;


    /**
     * Only the application context is kept, since the instance lives in a static field. super
     * receives the raw filename and version 1, but every open in this class uses
     * databaseDirectoryPath plus the stored filename instead.
     */
    private PackagedDatabaseHelper(Context context, String databaseFilename) {
        super(context, databaseFilename, null, 1);
        applicationContext = context.getApplicationContext();
        isDatabaseCompressed = databaseFilename.contains(".neoz");
        this.databaseFilename = !databaseFilename.contains(".neoz")
                ? databaseFilename : databaseFilename.replace(".neoz", ".neo");
        // Directory and filename are joined by plain string concatenation throughout, so this path
        // must already end with a separator.
        databaseDirectoryPath = new StoragePaths().getDatabaseDirectory(context);
    }

    /**
     * Unzips when compressed; otherwise copies the asset byte for byte over the existing file.
     * Failures are reported by posting an error toast through ApplicationLoader's handler, not by
     * throwing, so callers get no result telling them whether the copy worked.
     */
    private void copyDatabaseFromAssets() {
        if (isDatabaseCompressed) {
            extractCompressedDatabase();
        } else {
            OutputStream myOutput = null;
            InputStream myInput = null;
            try {
                // the asset is stored under the ".neoz" extension
                myInput = applicationContext.getApplicationContext().getAssets().open(databaseFilename.endsWith(".neo") ? databaseFilename.replace(".neo", ".neoz") : databaseFilename);
            } catch (Exception e) {
                e.printStackTrace();
                ApplicationLoader.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(applicationContext, R.string.err_database_invalid);
                    }
                });
                // Returns before touching the existing file when the asset can't be opened.
                return;
            }
            try {
                File f = new File(databaseDirectoryPath + databaseFilename);
                if (f.exists()) f.delete();
                myOutput = new FileOutputStream(databaseDirectoryPath + databaseFilename);
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1024-byte chunks until read returns -1; a 2500-byte asset is written
                // as 1024, 1024 and 452 bytes.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
                // Closed here on success; finally closes both again on every path, including after
                // an exception inside the loop.
                myOutput.close();
                myInput.close();
            } catch (Exception e) {
                e.printStackTrace();
                ApplicationLoader.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(applicationContext, R.string.err_database_invalid);
                    }
                });
            } finally {
                FileUtils.closeQuietly(myOutput);
                FileUtils.closeQuietly(myInput);
            }
        }
    }

    /**
     * Opens the copy read-write (no OPEN_READONLY flag) and reads db_ver from the first row of
     * table DB. Query failures are swallowed and leave -1, which is below any non-negative
     * version, so refreshIfOutdated then copies. openDatabase sits outside the try, so a missing
     * file throws to the caller instead of yielding -1.
     */
    private int readVersion() {

        SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(databaseDirectoryPath + databaseFilename, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        int version = -1;
        try {
            Cursor cursor = checkDB.rawQuery("select db_ver from DB", null);
            cursor.moveToFirst();
            version = CursorUtils.getIntSafe(cursor, "db_ver");

            cursor.close();

        } catch (Exception e) {

        }
        if (checkDB != null) {
            checkDB.close();
        }
        return version;

    }

    /**
     * Empty: the tables come from the asset, and getReadableDatabase here doesn't go through the
     * helper's own open path.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Double-checked locking. The context only matters on the first call, or the first call after
     * close; later calls ignore it.
     */
    public static PackagedDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PackagedDatabaseHelper.class) {
                if (instance == null) {
                    // AppConfig's filename is read only here, so a changed setting takes effect
                    // only after close resets the instance.
                    instance = new PackagedDatabaseHelper(context, AppConfig.getInstance().getDatabaseFileName());
                    DebugLog.print("NDataBaseHelperQuran getInstance " + AppConfig.getInstance().getDatabaseFileName());
                }
            }
        }
        return instance;
    }



    /**
     * Has ZipExtractor unpack the ".neoz" asset into the database directory; errors are swallowed
     * like a failed copy, with only a posted toast.
     */
    private void extractCompressedDatabase() {
        try {
            new ZipExtractor(applicationContext, "", databaseFilename.replace(".neo", ".neoz"), databaseDirectoryPath).extract();
        } catch (Exception e) {
            e.printStackTrace();
            ApplicationLoader.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(applicationContext, R.string.err_database_invalid);
                }
            });
        }
    }


    /**
     * Checks only that the file exists, not that it opens or holds the expected version.
     */
    public Boolean databaseExists() {
        return (new File(databaseDirectoryPath + databaseFilename)).exists();
    }

    /**
     * Closes the cached handle first, then the helper, then drops the singleton. A caller still
     * holding the old reference keeps a helper whose handle is null, and its next
     * getReadableDatabase reopens the file.
     */
    @Override
    public void close() {

        if (database != null)
            database.close();

        database = null;

        super.close();

        if (instance != null)
            instance = null;

    }


    /**
     * Example: a stored db_ver of 3 with newDbVersion 4 copies; 3 with 3 leaves the file alone; an
     * unreadable DB table gives -1, so any version of 0 or more copies. A handle already cached by
     * getReadableDatabase isn't reopened here.
     */
    public void refreshIfOutdated(int newDbVersion) {
        int oldDbVersion = readVersion();
        DebugLog.print(databaseFilename + " - " + oldDbVersion);
        if (newDbVersion > oldDbVersion)
            copyDatabaseFromAssets();
    }

    /**
     * Opens the stored file directly rather than through SQLiteOpenHelper, with the same
     * read-write flags as readVersion, and caches it. On failure it returns null and leaves the
     * field null, so the next call tries again.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        if (database != null) return database;
        try {
            database = SQLiteDatabase.openDatabase(databaseDirectoryPath + databaseFilename, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            return database;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
