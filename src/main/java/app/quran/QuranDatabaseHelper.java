/*
 * Keeps one shared helper for the main Quran database named by AppConfig, and installs the file
 * into the StoragePaths directory from a ".neoz" archive or from the assets when it is missing.
 * upgradeIfNeeded reads db_ver from the DB table and reinstalls the file when the caller's version
 * is higher. Here any failure to open or query the file yields -1, so a damaged or absent file is
 * reinstalled for any non-negative target. getReadableDatabase opens the file directly and caches
 * the handle, and close releases it and clears the singleton. The singleton field is volatile, so
 * the unlocked first check in getInstance sees a fully built helper.
 */
package app.quran;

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

public class QuranDatabaseHelper extends SQLiteOpenHelper {

	private static volatile QuranDatabaseHelper instance;

	private Context appContext;
	private String dbFileName;
	private String dbDirectory;
	/**
	 * True when the AppConfig name contained ".neoz"; it selects extraction in both the
	 * constructor and copyDatabase.
	 */
	private Boolean isZipped = false;

	private SQLiteDatabase readableDatabase = null;

	private QuranDatabaseHelper(Context ctx, String dbFileName) {
		super(ctx, dbFileName, null, 1);
		this.appContext = ctx.getApplicationContext();
		this.isZipped = dbFileName.contains(".neoz");
		// Example: "quran.neoz" is kept as "quran.neo", the file name on disk; other names stay as
		// given.
		this.dbFileName = dbFileName.contains(".neoz") ? dbFileName.replace(".neoz", ".neo") : dbFileName;
		this.dbDirectory = new StoragePaths().getDirectory(ctx);

		// A present file is left alone here; only upgradeIfNeeded replaces it.
		if (!databaseExists()) {
			if (isZipped)
				unzipDatabase();
			else
				copyDatabase();
		}
	}

	private Boolean databaseExists() {
		// The path is built by concatenation, so the directory string must end with a separator.
		File dbFile = new File(dbDirectory + dbFileName);
		return dbFile.exists();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// intentionally empty
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
		// intentionally empty
	}

	@Override
	public void close() {
		if (readableDatabase != null)
			readableDatabase.close();
		readableDatabase = null;
		super.close();

		// With the singleton cleared, the next getInstance constructs a new helper and reruns the
		// existence check.
		if (instance != null)
			instance = null;
	}

	private void copyDatabase() {
		if (isZipped) {
			unzipDatabase();
		} else {
			InputStream myInput = null;
			try {
				// A ".neo" name maps to the ".neoz" asset, so "quran.neo" reads "quran.neoz";
				// other names are read unchanged.
				myInput = appContext.getApplicationContext().getAssets().open(dbFileName.endsWith(".neo") ? dbFileName.replace(".neo", ".neoz") : dbFileName);
			} catch (final Exception e1) {
				e1.printStackTrace();
				ApplicationLoader.getHandler().post(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showToast(appContext, R.string.err_database_invalid);
					}
				});
				return;
			}
			OutputStream myOutput = null;
			try {
				File file = new File(dbDirectory + dbFileName);
				// The old file is deleted, then the new copy is written in 1024-byte chunks.
				if (file.exists())
					file.delete();

				myOutput = new FileOutputStream(dbDirectory + dbFileName);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
				myOutput.close();
				myInput.close();
			} catch (final Exception e1) {
				// The finally block closes the streams, but whatever was written stays on disk, so
				// databaseExists later reports the file present.
				e1.printStackTrace();
				ApplicationLoader.getHandler().post(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showToast(appContext, R.string.err_database_invalid);
					}
				});
			} finally {
				FileUtils.closeQuietly(myOutput);
				FileUtils.closeQuietly(myInput);
			}
		}
	}

	public void upgradeIfNeeded(int latestNdfVer) {

		int currentNdfVer = readDbVersion();
		DebugLog.print(dbFileName + " - " + currentNdfVer);
		// Example: stored 7 with 8 passed reinstalls. An unopenable file gives -1, so a target of
		// 0 or more reinstalls it.
		if (latestNdfVer > currentNdfVer) {
			copyDatabase();
		}
	}

	private int readDbVersion() {
		int ndfVer = -1;
		// A file that cannot be opened gives -1. Only NO_LOCALIZED_COLLATORS is set, so the file
		// opens read-write.
		SQLiteDatabase fileDb = null;
		try {
			fileDb = SQLiteDatabase.openDatabase(dbDirectory + dbFileName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			String query = "select db_ver from DB";
			Cursor cur = fileDb.rawQuery(query, null);
			cur.moveToFirst();
			ndfVer = CursorUtils.getIntSafe(cur, "db_ver");
			cur.close();
		} catch (Exception e) {
			// version stays -1 when it cannot be read
		}
		if (fileDb != null)
			fileDb.close();

		return ndfVer;
	}

	public static QuranDatabaseHelper getInstance(Context ctx) {
		if (instance == null) {
			/** Double check locking pattern */
			synchronized (QuranDatabaseHelper.class) {
				// The second check inside the lock stops a thread that waited on the lock from
				// building another helper.
				if (instance == null) {
					instance = new QuranDatabaseHelper(ctx, AppConfig.getInstance().getQuranDbName());
					DebugLog.print("NDataBaseHelperQuran getInstance " + AppConfig.getInstance().getQuranDbName());
				}
			}
		}
		return instance;
	}

	private void unzipDatabase() {
		try {
			ZipExtractor e = new ZipExtractor(appContext, "", dbFileName.replace(".neo", ".neoz"), dbDirectory);
			e.extract();
		} catch (Exception e1) {
			e1.printStackTrace();
			ApplicationLoader.getHandler().post(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showToast(appContext, R.string.err_database_invalid);
				}
			});
		}
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {

		// One handle is cached and shared across calls; null is returned when the file cannot be
		// opened.
		if (readableDatabase != null)
			return readableDatabase;
		try {
			readableDatabase = SQLiteDatabase.openDatabase(dbDirectory + dbFileName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			return readableDatabase;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
