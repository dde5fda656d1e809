/*
 * Holds one helper at a time for a tafsir database chosen by file name, and installs the file into
 * the StoragePaths directory from a ".neoz" archive or from the assets when it is missing.
 * getInstance compares the requested name with the current helper's getName and builds a new
 * helper when they differ, so switching databases swaps the shared instance. getReadableDatabase
 * opens the installed file directly and caches the handle until close, which also clears the
 * shared instance. There is no version check, so an existing file is kept as it is.
 */
package app.database2;

import android.content.Context;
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

import database.ZipExtractor;

import path.StoragePaths;

public class TafsirDatabaseHelper extends SQLiteOpenHelper {

	private static TafsirDatabaseHelper instance;

	private Context appContext;
	private String dbFileName;
	private String dbDirectory;
	/**
	 * Records whether the caller's name carried ".neoz"; it selects extraction over copying when
	 * the file is missing.
	 */
	private Boolean isZipped = false;

	private SQLiteDatabase readableDatabase = null;

	private TafsirDatabaseHelper(Context ctx, String dbFileName) {
		super(ctx, dbFileName, null, 1);
		this.appContext = ctx.getApplicationContext();
		this.isZipped = dbFileName.contains(".neoz");
		// Example: "tafsir.neoz" is kept as "tafsir.neo", and getName then reports "tafsir".
		this.dbFileName = dbFileName.contains(".neoz") ? dbFileName.replace(".neoz", ".neo") : dbFileName;
		this.dbDirectory = new StoragePaths().getDirectory(ctx);

		// Only the file's presence is checked; its content is never compared with the asset.
		if (!databaseExists()) {
			if (isZipped)
				unzipDatabase();
			else
				copyDatabase();
		}
	}

	private Boolean databaseExists() {
		// The path is formed by concatenation and needs a trailing separator on the directory.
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

		if (instance != null)
			instance = null;
	}

	private void copyDatabase() {
		if (isZipped) {
			unzipDatabase();
		} else {
			InputStream myInput = null;
			OutputStream myOutput = null;
			try {
				// A ".neo" name reads the matching ".neoz" asset, so "tafsir.neo" opens
				// "tafsir.neoz"; any other name is opened unchanged.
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
			try {
				File file = new File(dbDirectory + dbFileName);
				// The existing file is removed before the stream writes the new copy in 1024-byte
				// chunks.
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

	public static TafsirDatabaseHelper getInstance(Context ctx, String dbFileName) {
		// Every call takes the lock, so the compare and the replacement happen as one step.
		synchronized (TafsirDatabaseHelper.class) {
			// getName strips ".neo", so a helper for "tafsir.neo" reports "tafsir". The requested
			// name is stripped the same way before comparing, so the same database reuses the
			// helper. Any other name builds a new one.
			TafsirDatabaseHelper current = instance;
			// recreate when no instance exists or another database is requested
			if (current == null || !dbFileName.replace(".neo", "").equals(current.getName())) {
				// The earlier helper is not closed here; code still holding it keeps its own
				// cached handle.
				instance = new TafsirDatabaseHelper(ctx, dbFileName);
				DebugLog.print("NDataBaseHelperQuranTafsir getInstance " + dbFileName);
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

		// Returns the cached handle when there is one, and null when the file cannot be opened.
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

	/**
	 * Overrides SQLiteOpenHelper.getName; getInstance decides whether to reuse the shared helper
	 * by this value.
	 */
	public String getName() {
		return dbFileName.replace(".neo", "");
	}

}
