/*
 * Stores and reads per-ayah notes in the Note table of the QuranDataDatabaseHelper database; each
 * row holds an a_id, the note text and a creation stamp. addNote relies on deleteNote to clear any
 * existing row before it inserts. hasNote, getNoteText and getNotes read the rows back, and
 * getNotes wraps each row in a Bookmark of a_id, text and stamp. Every method catches and prints
 * its exceptions, so a failure shows up only as false, an empty string, an empty list or a write
 * that never happened.
 */
package app.quran.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.prefs.AyeTextFormatter;
import app.database2.QuranDataDatabaseHelper;
import app.text.Bookmark;
import app.util2.CalendarFormatter;
import database.CursorUtils;
import sql.SqlQueries;

import java.util.ArrayList;

public class NoteQuery {

    // Add or replace the note of an ayah
    public static void addNote(Context context, String ayeId, String text) {
        try {
            QuranDataDatabaseHelper dbHelper = QuranDataDatabaseHelper.getInstance(context);
            // deleteNote catches its own errors, so the insert below runs even if the delete did
            // not.
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // An edit replaces the ayah's note, so each a_id keeps one row.
            deleteNote(context, ayeId);
            // All three values are bound as parameters, so note text that contains quotes needs no
            // escaping.
            String sql = SqlQueries.insertInto().replace(SqlQueries.tablePlaceholder, "Note")
                    + "(a_id,n_text, n_create) VALUES(?,?,?)";
            // The stamp is the date string from CalendarFormatter and the time from
            // AyeTextFormatter, joined by a space. getNotes sorts on this text when sortType is 1.
            db.execSQL(sql, new Object[]{String.valueOf(ayeId), String.valueOf(text),
                    new CalendarFormatter().getDateString() + " " + AyeTextFormatter.getTime()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Check if a note exists for an ayah
    public static boolean hasNote(Context context, String ayeId) {
        boolean found = false;
        try {
            QuranDataDatabaseHelper dbHelper = QuranDataDatabaseHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Any matching row counts, so several rows for one a_id still give true.
            Cursor cursor = db.rawQuery(SqlQueries.selectWhere().replace(SqlQueries.tablePlaceholder, "Note") + " a_id=?", new String[]{String.valueOf(ayeId)});
            if (cursor.getCount() > 0) {
                found = true;
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return found;
    }

    // Get all notes with sorting (sortType: 1=creation date, else ayah id; sortOrder: 1=ascending, else descending)
    public static ArrayList<Bookmark> getNotes(Context context, int sortOrder, int sortType) {
        ArrayList<Bookmark> notes = new ArrayList<>();
        try {
            QuranDataDatabaseHelper dbHelper = QuranDataDatabaseHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // For example, sortOrder 0 and sortType 1 produce " order by n_create DESC". Stamps
            // are compared as the stored text.
            String orderField = sortType == 1 ? "n_create" : "a_id";
            String orderDirection = sortOrder == 1 ? "ASC" : "DESC";
            String orderBy = orderField + " " + orderDirection;

            Cursor cursor = db.rawQuery(SqlQueries.selectAll().replace(SqlQueries.tablePlaceholder, "Note") + " order by " + orderBy, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    notes.add(new Bookmark(CursorUtils.getStringSafe(cursor, "a_id"), CursorUtils.getStringSafe(cursor, "n_text"), CursorUtils.getStringSafe(cursor, "n_create")));
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return notes;
    }

    // Get the note text for an ayah
    public static String getNoteText(Context context, String ayeId) {
        // An empty string, not null, is returned both when there is no note and when the query
        // fails, so the result alone cannot tell the two cases apart.
        String text = "";
        try {
            QuranDataDatabaseHelper dbHelper = QuranDataDatabaseHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(SqlQueries.selectWhere().replace(SqlQueries.tablePlaceholder, "Note") + " a_id=?", new String[]{String.valueOf(ayeId)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Only the first matching row is read.
                text = CursorUtils.getStringSafe(cursor, "n_text");
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return text;
    }

    // Delete a note for an ayah
    public static void deleteNote(Context context, String ayeId) {
        try {
            QuranDataDatabaseHelper dbHelper = QuranDataDatabaseHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Removes every row with this a_id. Deleting an id that has no note changes nothing.
            db.execSQL(SqlQueries.deleteWhere().replace(SqlQueries.tablePlaceholder, "Note") + " a_id=?", new Object[]{String.valueOf(ayeId)});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
