/*
 * Holds one reciter's data and loads reciters from the reciter table of the QuranDatabaseHelper
 * database. Each row has up to three download options, and each option has its own URL, quality
 * and size columns. The loaders prefix the stored URLs and read the saved option index from
 * preferences under the key "R<id>_Sel". They then copy that option's URL, quality and size into
 * the object. getReciters returns one category in r_ord order and getReciter returns one reciter
 * by id; both swallow exceptions, giving an empty or partial list, or null.
 */
package app.quran.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database2.QuranDatabaseHelper;
import app.util2.PrefsUtils;
import database.CursorUtils;
import info.bramevik.framework.lib.NBlib;

import java.util.ArrayList;

public class Reciter {
    public int id;
    public String nameFa, image, time, url;
    /**
     * Index of the chosen option among the row's three; url, quality and size hold that option's
     * values.
     */
    public int selectedIndex;
    public int quality;
    public int size;
    public int withBesm;
    public int type;
    public String folder;
    public int mode;

    public int[] qualities = new int[3];
    public int[] sizes = new int[3];
    public boolean loaded = false;

    public Reciter(int id, String nameFa, String image, String time, String url, int quality, int size, int selectedIndex, int withBesm, int type, String folder, int mode) {
        this.id = id;
        this.nameFa = nameFa;
        this.image = image;
        this.time = time;
        this.url = url;
        this.quality = quality;
        this.size = size;
        this.selectedIndex = selectedIndex;
        this.withBesm = withBesm;
        this.type = type;
        this.folder = folder;
        this.mode = mode;
    }

    // Get all reciters of a category (1: r_type 1 or 4, 2: r_type 2, 3: r_type 3)
    public static ArrayList<Reciter> getReciters(Context context, int category) {
        ArrayList<Reciter> reciters = new ArrayList<>();

        try {
            QuranDatabaseHelper dbHelper = QuranDatabaseHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql;

            if (category == 1) {
                sql = "select * from reciter where  (r_type=1 or r_type=4) ";
            } else if (category == 2) {
                sql = "select * from reciter where  (r_type=2) ";
            } else if (category == 3) {
                sql = "select * from reciter where  (r_type=3) ";
            } else {
                sql = "select * from reciter where ";
            }

            // Add ordering
            sql += " order by r_ord asc";

            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Build URLs: url1 always gets a prefix, url2 and url3 only when set
                    String[] urls = {
                            NBlib.de("KhB0MdyVl2BSlwrsLgvTLs5zMs9uIHBrlW==") + CursorUtils.getStringSafe(cursor, "r_url1"),
                            CursorUtils.getStringSafe(cursor, "r_url2"),
                            CursorUtils.getStringSafe(cursor, "r_url3")
                    };
                    // The check leaves an unset r_url2 or r_url3 as null or empty. A saved index
                    // that points at such an option therefore produces a Reciter whose url is null
                    // or empty.
                    if (urls[1] != null && !urls[1].isEmpty()) {
                        urls[1] = NBlib.de("KhB0MdyVl3N3NY5vNwFYOGf5IGqUI29Tl2BrNgeV") + urls[1];
                    }
                    if (urls[2] != null && !urls[2].isEmpty()) {
                        urls[2] = NBlib.de("KhB0MdyVl3N3NY5vNwFYOGf5IGqUI29Tl2BrNgeV") + urls[2];
                    }

                    // qualities and sizes are filled in the same index order as urls, so one saved
                    // index selects a matching URL, quality and size.
                    int[] qualities = new int[3];
                    qualities[0] = CursorUtils.getIntSafe(cursor, "r_quality1");
                    qualities[1] = CursorUtils.getIntSafe(cursor, "r_quality2");
                    qualities[2] = CursorUtils.getIntSafe(cursor, "r_quality3");

                    int[] sizes = new int[3];
                    sizes[0] = CursorUtils.getIntSafe(cursor, "r_size1");
                    sizes[1] = CursorUtils.getIntSafe(cursor, "r_size2");
                    sizes[2] = CursorUtils.getIntSafe(cursor, "r_size3");

                    // Saved selected option for this reciter
                    int savedIndex = PrefsUtils.getIntPref(context, "R" + CursorUtils.getIntSafe(cursor, "r_id") + "_Sel", 0);
                    // Example: r_id 7 gives the key "R7_Sel", and the default 0 picks the first
                    // option. An index outside 0 to 2 throws ArrayIndexOutOfBoundsException. The
                    // outer catch handles it, which ends the loop and returns the reciters built
                    // so far.
                    String url = urls[savedIndex];
                    int quality = qualities[savedIndex];
                    int size = sizes[savedIndex];

                    // r_type is stored as read, so category 1 produces objects whose type is 1 or
                    // 4.
                    reciters.add(new Reciter(
                            CursorUtils.getIntSafe(cursor, "r_id"),
                            CursorUtils.getStringSafe(cursor, "r_nameFA"),
                            CursorUtils.getStringSafe(cursor, "r_img"),
                            CursorUtils.getStringSafe(cursor, "r_time"),
                            url,
                            quality,
                            size,
                            savedIndex,
                            CursorUtils.getIntSafe(cursor, "r_withBesm"),
                            CursorUtils.getIntSafe(cursor, "r_type"),
                            CursorUtils.getStringSafe(cursor, "r_folder"),
                            CursorUtils.getIntSafe(cursor, "r_mode")
                    ));
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return reciters;
    }

    // Get a single reciter by ID
    public static Reciter getReciter(Context context, int id) {
        Reciter reciter = null;

        try {
            QuranDatabaseHelper dbHelper = QuranDatabaseHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // id is an int spliced in as a number. The brackets around reciter quote the table
            // name in SQLite syntax.
            String sql = "SELECT * FROM [reciter] where r_id=" + id;

            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                // Each pass of the loop overwrites reciter, so if several rows share the r_id, the
                // last one read is returned. With no row the result stays null.
                while (cursor.moveToNext()) {
                    // Build URLs: url1 always gets a prefix, url2 and url3 only when set
                    String[] urls = {
                            NBlib.de("KhB0MdyVl2BSlwrsLgvTLs5zMs9uIHBrlW==") + CursorUtils.getStringSafe(cursor, "r_url1"),
                            CursorUtils.getStringSafe(cursor, "r_url2"),
                            CursorUtils.getStringSafe(cursor, "r_url3")
                    };
                    if (urls[1] != null && !urls[1].isEmpty()) {
                        urls[1] = NBlib.de("KhB0MdyVl3N3NY5vNwFYOGf5IGqUI29Tl2BrNgeV") + urls[1];
                    }
                    if (urls[2] != null && !urls[2].isEmpty()) {
                        urls[2] = NBlib.de("KhB0MdyVl3N3NY5vNwFYOGf5IGqUI29Tl2BrNgeV") + urls[2];
                    }

                    int[] qualities = new int[3];
                    qualities[0] = CursorUtils.getIntSafe(cursor, "r_quality1");
                    qualities[1] = CursorUtils.getIntSafe(cursor, "r_quality2");
                    qualities[2] = CursorUtils.getIntSafe(cursor, "r_quality3");

                    int[] sizes = new int[3];
                    sizes[0] = CursorUtils.getIntSafe(cursor, "r_size1");
                    sizes[1] = CursorUtils.getIntSafe(cursor, "r_size2");
                    sizes[2] = CursorUtils.getIntSafe(cursor, "r_size3");

                    // Saved selected option for this reciter
                    int savedIndex = PrefsUtils.getIntPref(context, "R" + id + "_Sel", 0);
                    // Here the preference key is built from the id argument. Rows are filtered to
                    // r_id equal to that argument, so the key matches the one getReciters builds
                    // from the column. An out-of-range saved index throws into the catch and
                    // leaves reciter null.
                    String url = urls[savedIndex];
                    int quality = qualities[savedIndex];
                    int size = sizes[savedIndex];

                    reciter = new Reciter(
                            CursorUtils.getIntSafe(cursor, "r_id"),
                            CursorUtils.getStringSafe(cursor, "r_nameFA"),
                            CursorUtils.getStringSafe(cursor, "r_img"),
                            CursorUtils.getStringSafe(cursor, "r_time"),
                            url,
                            quality,
                            size,
                            savedIndex,
                            CursorUtils.getIntSafe(cursor, "r_withBesm"),
                            CursorUtils.getIntSafe(cursor, "r_type"),
                            CursorUtils.getStringSafe(cursor, "r_folder"),
                            CursorUtils.getIntSafe(cursor, "r_mode")
                    );
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return reciter;
    }
}
