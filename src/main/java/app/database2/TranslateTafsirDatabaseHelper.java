/*
 * Holds one helper at a time for a translated tafsir database named by the caller, and copies the
 * file into the StoragePaths directory from a ".neoz" archive or from the assets the first time it
 * is missing. getInstance reuses the current helper when the requested name matches either its
 * stored file name or that name without ".neo", and otherwise builds a new one. Reads go through
 * getReadableDatabase, which opens the file directly and keeps the handle until close clears both
 * it and the shared instance. The existence check, the copy and the extraction each log the file
 * name through DebugLog.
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

public class TranslateTafsirDatabaseHelper extends SQLiteOpenHelper {

	private static TranslateTafsirDatabaseHelper instance;

	private Context appContext;
	private String dbFileName;
	private String dbDirectory;
	/**
	 * True when the requested name held ".neoz"; it chooses between extraction and an asset copy
	 * whenever the file is missing.
	 */
	private Boolean isZipped = false;

	private SQLiteDatabase readableDatabase = null;

	private TranslateTafsirDatabaseHelper(Context ctx, String dbFileName) {
		super(ctx, dbFileName, null, 1);
		this.appContext = ctx.getApplicationContext();
		this.isZipped = dbFileName.contains(".neoz");
		// Example: "tr.neoz" is stored as "tr.neo", so getName gives "tr" and the file on disk is
		// "tr.neo".
		this.dbFileName = dbFileName.contains(".neoz") ? dbFileName.replace(".neoz", ".neo") : dbFileName;
		this.dbDirectory = new StoragePaths().getDirectory(ctx);

		// The file is installed only when the existence check fails; an existing file is never
		// refreshed by this class.
		if (!databaseExists()) {
			if (isZipped) {
				unzipDatabase();
			} else {
				copyDatabase();
			}
		}

	}

	private Boolean databaseExists() {
		DebugLog.print("checkDataBase(): " + dbDirectory + dbFileName);
		// The directory and name are concatenated, so the directory must end with a separator.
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
		DebugLog.print("copyDataBase: " + dbFileName);
		if (isZipped) {
			unzipDatabase();
		} else {
			InputStream myInput = null;
			OutputStream myOutput = null;
			try {
				// For a name ending in ".neo" the ".neoz" asset is read, so "tr.neo" opens
				// "tr.neoz"; other names are opened as given.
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
				// The old file is deleted so the loop writes a fresh copy in 1024-byte chunks.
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

	public static TranslateTafsirDatabaseHelper getInstance(Context ctx, String dbFileName) {
		// The lock covers both the comparison and the replacement, so concurrent callers cannot
		// each install a helper.
		synchronized (TranslateTafsirDatabaseHelper.class) {
			// The comparison uses getName, which drops ".neo". A helper for "tr.neo" reports "tr",
			// so a bare name reuses it, as does the same file name. Any other name builds a new
			// helper.
			TranslateTafsirDatabaseHelper current = instance;
			// recreate when no instance exists or another database is requested
			if (current == null || (!dbFileName.equals(current.getName())
					&& !dbFileName.equals(current.dbFileName))) {
				instance = new TranslateTafsirDatabaseHelper(ctx, dbFileName);
				DebugLog.print("NDataBaseHelperTranslateTafsir getInstance " + dbFileName);
			}
		}
		return instance;
	}

	private void unzipDatabase() {
		DebugLog.print("unZipDataBase() " + dbFileName);
		try {
			// The archive name is the stored name with ".neo" changed back to ".neoz", and it is
			// extracted into dbDirectory.
			ZipExtractor e = new ZipExtractor(appContext, "", dbFileName.replace(".neo", ".neoz"), dbDirectory);
			e.extract();
		} catch (Exception e1) {
			DebugLog.print("unZipDataBase() fail");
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

		// The handle is opened once and cached; on failure the method returns null.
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
	 * Overrides SQLiteOpenHelper.getName with the stored file name minus ".neo"; getInstance
	 * compares requests against it.
	 */
	public String getName() {
		return dbFileName.replace(".neo", "");
	}

}
