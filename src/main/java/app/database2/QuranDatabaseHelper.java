/*
 * Keeps one shared helper for the Quran database that AppConfig names as the alternate, and
 * installs that file into the StoragePaths directory before it is read. When the helper is built,
 * a missing file is extracted from a ".neoz" archive or copied from the assets. upgradeIfNeeded
 * reinstalls the file when its db_ver row is below the caller's version. getReadableDatabase opens
 * the file itself and caches the handle until close, which also drops the singleton. If an asset
 * copy fails, the partly written file is deleted, so a later construction finds it missing and
 * tries again.
 */
package app.database2;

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

	private static QuranDatabaseHelper instance;

	private Context appContext;
	private String dbFileName;
	private String dbDirectory;
	/**
	 * Set from the ".neoz" suffix of the configured name; it decides between extraction and a
	 * plain asset copy, both here and in copyDatabase.
	 */
	private Boolean isZipped = false;

	private SQLiteDatabase readableDatabase = null;

	private QuranDatabaseHelper(Context ctx, String dbFileName) {
		super(ctx, dbFileName, null, 1);
		this.appContext = ctx.getApplicationContext();
		this.isZipped = dbFileName.contains(".neoz");
		// Example: "alt.neoz" becomes "alt.neo", and that file name is used for every later path.
		this.dbFileName = dbFileName.contains(".neoz") ? dbFileName.replace(".neoz", ".neo") : dbFileName;
		this.dbDirectory = new StoragePaths().getDirectory(ctx);

		// Only whether the file exists is checked here; its version is compared only in
		// upgradeIfNeeded.
		if (!databaseExists()) {
			if (isZipped)
				unzipDatabase();
			else
				copyDatabase();
		}
	}

	private Boolean databaseExists() {
		// The directory and name are joined by concatenation, so the directory string must end
		// with a separator.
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

		// Dropping the singleton makes the next getInstance build a new helper and repeat the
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
				// A plain ".neo" name is read from the asset with the ".neoz" name, so "alt.neo"
				// reads "alt.neoz"; any other name is read as given.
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
				// Deleting first means the copy loop writes a fresh file in 1024-byte chunks.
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
				e1.printStackTrace();
				// With no finally block, the streams are closed here. The partial file is then
				// deleted so databaseExists reports it missing.
				FileUtils.closeQuietly(myOutput);
				FileUtils.closeQuietly(myInput);
				new File(dbDirectory + dbFileName).delete();
				ApplicationLoader.getHandler().post(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showToast(appContext, R.string.err_database_invalid);
					}
				});
			}
		}
	}

	public void upgradeIfNeeded(int latestNdfVer) {

		int currentNdfVer = readDbVersion();
		DebugLog.print(dbFileName + " - " + currentNdfVer);
		// Example: a stored 4 with 5 passed triggers a reinstall. A failed query leaves -1, which
		// is below any non-negative target.
		if (latestNdfVer > currentNdfVer) {
			copyDatabase();
		}
	}

	private int readDbVersion() {
		int ndfVer = -1;
		// The open call sits outside the try, so a file that cannot be opened throws to the caller
		// instead of giving -1.
		SQLiteDatabase fileDb = SQLiteDatabase.openDatabase(dbDirectory + dbFileName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		try {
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
		// The first check skips the lock once the helper exists; the check repeated inside the
		// lock keeps construction to a single thread.
		if (instance == null) {
			/** Double check locking pattern */
			synchronized (QuranDatabaseHelper.class) {
				if (instance == null) {
					instance = new QuranDatabaseHelper(ctx, AppConfig.getInstance().getAlternateQuranDbName());
					DebugLog.print("NDataBaseHelperQuran getInstance " + AppConfig.getInstance().getAlternateQuranDbName());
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

		// The cached handle is reused until close. The method returns null if opening fails, so
		// callers must handle null.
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
