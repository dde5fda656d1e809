/*
 * Records which news items have been seen and liked, using the news table prepared by
 * NewsDbHelper. Constructing it runs NewsDbHelper to set up the schema and keeps that helper's
 * database object. addNews inserts an item with hasLike 0, setLiked sets it to 1, and isNewsExists
 * and isLiked query by id. Each method does nothing, or returns false, when no database was
 * obtained, and SQL errors are printed rather than thrown.
 */
package storage.news;

import android.content.Context;
import android.database.Cursor;

import database.PlainDatabaseHelper;

public class NewsLikeStore {

    private PlainDatabaseHelper database = null;
    public NewsLikeStore(Context context) {
        try {
            NewsDbHelper dbHelper = new NewsDbHelper(context);
            database = dbHelper.getDatabase();
            dbHelper.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void addNews(int newsId) {
        if (database != null) {
            try {
                // id is the primary key, so adding an id that already exists raises a constraint
                // error, which is caught and printed. Call isNewsExists first to avoid this.
                database.getDatabase().execSQL("INSERT INTO  news(id,hasLike) VALUES('"+newsId+"','"+0+"' )");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public boolean isNewsExists(int newsId) {
        boolean result = false;
        if (database != null) {
            try {
                Cursor cursor = database.getDatabase().rawQuery("SELECT * FROM news  WHERE id='" + newsId+"' limit 1", null);
                if (cursor.getCount() > 0) {
                    result = true;
                }
                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    public boolean isLiked(int newsId) {
        boolean result = false;
        if (database != null) {
            try {
                // An item that was never added through addNews also counts as not liked.
                Cursor cursor = database.getDatabase().rawQuery("SELECT * FROM news  WHERE id='" + newsId+"' AND hasLike='1' limit 1", null);
                if (cursor.getCount() > 0) {
                    result = true;
                }
                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    public void setLiked(int newsId) {
        if (database != null) {
            try {
                // Changes only rows that already exist, so for an id not yet added nothing
                // happens; addNews must come first.
                database.getDatabase().execSQL("UPDATE news SET hasLike='1' where id='"+(newsId)+"'");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
