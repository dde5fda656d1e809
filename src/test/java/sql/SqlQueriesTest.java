/*
 * Runs the SqlQueries templates against an in-memory SQLite table. Each template has
 * TABLE_PLACEHOLDER replaced by the table name and the rest of the statement appended, as the
 * callers do, so a template that no longer forms valid SQL fails here.
 */
package sql;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SqlQueriesTest {

    /**
     * String.replace changes every occurrence of the placeholder, not just the first.
     */
    private static String t(String template, String table) {
        return template.replace(SqlQueries.TABLE_PLACEHOLDER, table);
    }

    /**
     * Counts the rows of a query and closes the cursor, so repeated counts leave no cursor open.
     */
    private static int count(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void templatesRunAsCallersCompleteThem() {
        // create(null) opens a database held only in memory, so each run starts with no tables.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE Aye (a_id TEXT, a_page INTEGER, a_aye INTEGER)");
        // The two inserts put rows on pages 1 and 2. The second has ayah 0, the row that the where
        // a_aye=0 query below picks out.
        db.execSQL(t(SqlQueries.insertInto(), "Aye") + "(a_id, a_page, a_aye) VALUES (?,?,?)", new Object[]{"001001", 1, 1});
        db.execSQL(t(SqlQueries.getInsertPrefix(), "Aye") + " (a_id, a_page, a_aye) VALUES (?,?,?)", new Object[]{"002000", 2, 0});

        // AyahRepository widens the column list by replacing the only "*" of the template.
        String sql = t(SqlQueries.selectWhere(), "Aye").replace("*", "a_id as suraye, *");
        // Only 001001 is on page 1 with an ayah above 0.
        Cursor c = db.rawQuery(sql + " a_page=1 and a_aye>0 order by a_id", null);
        c.moveToFirst();
        assertEquals("001001", c.getString(c.getColumnIndex("suraye")));
        c.close();

        // SurahQuery appends its own " where"; the select-all templates must not hold one.
        assertEquals(1, count(db, t(SqlQueries.selectAllQuery(), "Aye") + " where a_aye=0"));
        // With no filter, the descending query counts both rows.
        assertEquals(2, count(db, t(SqlQueries.selectAll(), "Aye") + " order by a_id desc"));

        // Moves 002000 to page 3, so the prefix query finds it alone. Deleting it then leaves one
        // row for the unfiltered count.
        db.execSQL(t(SqlQueries.updateSet(), "Aye") + " a_page=3 where a_id='002000'");
        assertEquals(1, count(db, t(SqlQueries.getSelectPrefix(), "Aye") + " a_page=3"));
        db.execSQL(t(SqlQueries.deleteWhere(), "Aye") + " a_id=?", new Object[]{"002000"});
        assertEquals(1, count(db, t(SqlQueries.selectAllPrefix(), "Aye")));
        db.close();
    }
}
