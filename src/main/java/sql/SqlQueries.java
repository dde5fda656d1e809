package sql;

/**
 * Statement beginnings with a table placeholder. Callers replace the placeholder with the table
 * and append the rest, e.g. selectWhere().replace(TABLE_PLACEHOLDER, "Sure") + " s_id=1". The
 * select templates hold "*" only in their column list.
 */
public class SqlQueries {

    public static final String TABLE_PLACEHOLDER = "{table}";
    public static final String tablePlaceholder = TABLE_PLACEHOLDER;
    public static final String TABLE = TABLE_PLACEHOLDER;

    /** "SELECT * FROM t WHERE", followed by a condition. */
    public static String selectWhere() {
        return "SELECT * FROM " + TABLE_PLACEHOLDER + " WHERE";
    }

    public static String selectQuery() {
        return selectWhere();
    }

    public static String getSelectPrefix() {
        return selectWhere();
    }

    public static String selectPrefix() {
        return selectWhere();
    }

    public static String entryQuery() {
        return selectWhere();
    }

    /** "SELECT * FROM t", followed by " where …" or " order by …". */
    public static String selectAll() {
        return "SELECT * FROM " + TABLE_PLACEHOLDER;
    }

    public static String selectAllPrefix() {
        return selectAll();
    }

    public static String selectAllQuery() {
        return selectAll();
    }

    public static String letterRangeQuery() {
        return selectAll();
    }

    /** "INSERT INTO t", followed by "(columns) VALUES (…)". */
    public static String insertInto() {
        return "INSERT INTO " + TABLE_PLACEHOLDER;
    }

    public static String insertPrefix() {
        return insertInto();
    }

    public static String getInsertPrefix() {
        return insertInto();
    }

    /** "UPDATE t SET", followed by " column=… where …". */
    public static String updateSet() {
        return "UPDATE " + TABLE_PLACEHOLDER + " SET";
    }

    public static String updatePrefix() {
        return updateSet();
    }

    public static String updateQuery() {
        return updateSet();
    }

    /** "DELETE FROM t WHERE", followed by a condition. */
    public static String deleteWhere() {
        return "DELETE FROM " + TABLE_PLACEHOLDER + " WHERE";
    }

    public static String deletePrefix() {
        return deleteWhere();
    }
}
