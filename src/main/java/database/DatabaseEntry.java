/*
 * Builds the list of tarjome or tafsir databases from paired string-array resources, one of
 * display names and one of file names, each entry keeping its array position as index.
 */
package database;

import android.content.Context;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;
import java.util.Arrays;

import config.AppConfig;

public class DatabaseEntry {

    public int index;
    public String name;
    public String fileName;

    public DatabaseEntry(int index, String name, String fileName) {
        this.index = index;
        this.name = name;
        this.fileName = fileName;
    }

    public static ArrayList<DatabaseEntry> listDatabases(Context context, Boolean isTarjome) {
        ArrayList<DatabaseEntry> listDatabases = new ArrayList<>();

        // Names and file names are matched by position, so each file array must be at least as
        // long as its name array or files.get throws.
        ArrayList<String> listTarjome = new ArrayList(Arrays.asList(context.getResources().getStringArray(R.array.db_name_tarjome)));
        ArrayList<String> listTafsirs = new ArrayList(Arrays.asList(context.getResources().getStringArray(R.array.db_name_tafsir)));
        ArrayList<String> listTarjomeFile = new ArrayList(Arrays.asList(context.getResources().getStringArray(R.array.db_ename_tarjome)));
        ArrayList<String> listTafsirsFile = new ArrayList(Arrays.asList(context.getResources().getStringArray(R.array.db_ename_tafsir)));
        ArrayList<String> names;
        ArrayList<String> files;
        if (isTarjome) {
            names = listTarjome;
            files = listTarjomeFile;
        } else {
            names = listTafsirs;
            files = listTafsirsFile;
        }


        for (int i = 0; i < names.size(); i++) {
            // Tarjome lists are never filtered; for tafsir, a limited AppConfig keeps only
            // position 0. Example: three tafsir names under a limited config give one entry with
            // index 0.
            if (isTarjome || !AppConfig.getInstance().isLimited(context) || i == 0) {
                // The ".neoz" suffix makes CompressedDatabaseHelper treat the file as a zipped
                // asset.
                DatabaseEntry db = new DatabaseEntry(i, names.get(i), files.get(i) + ".neoz");
                listDatabases.add(db);
            }
        }

        return listDatabases;
    }
}
