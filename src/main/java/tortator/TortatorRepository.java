package tortator;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.database.PackagedDatabaseHelper;
import database.CursorUtils;
import download.Slot;

/**
 * Lists and searches the slots of the downloaded Tortator database: table Tortator (id, name, tag)
 * and its lines in TortatorLine (id, tortator_id, text, translate, thumb).
 */
public class TortatorRepository {

    public static ArrayList<Slot> getAll(Context context) {
        return query(context, "SELECT id, name, tag, -1 AS line FROM Tortator ORDER BY id", null);
    }

    /**
     * type is the 1-based search option: 1 the slot names, 2 the Arabic line texts, 3 their
     * translations. A line hit carries the line's text as tag and its id as position.
     */
    public static ArrayList<Slot> search(Context context, String query, int type) {
        String[] args = {"%" + query + "%"};
        if (type == 1)
            return query(context, "SELECT id, name, tag, -1 AS line FROM Tortator WHERE name LIKE ? ORDER BY id", args);
        String column = type == 2 ? "l.text" : "l.translate";
        return query(context, "SELECT t.id, t.name, " + column + " AS tag, l.id AS line FROM TortatorLine l"
                + " JOIN Tortator t ON t.id = l.tortator_id WHERE " + column + " LIKE ? ORDER BY l.id", args);
    }

    private static ArrayList<Slot> query(Context context, String sql, String[] args) {
        ArrayList<Slot> slots = new ArrayList<>();
        try {
            SQLiteDatabase db = PackagedDatabaseHelper.getInstance(context).getReadableDatabase();
            Cursor c = db.rawQuery(sql, args);
            while (c.moveToNext()) {
                slots.add(new Slot(CursorUtils.getIntSafe(c, "id"), CursorUtils.getStringSafe(c, "name"),
                        CursorUtils.getStringSafe(c, "tag"), CursorUtils.getIntSafe(c, "line"), true));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return slots;
    }
}
