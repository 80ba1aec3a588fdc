/*
 * Maps Record objects onto SQLite tables through reflection and string-built SQL. Each Record
 * class is instantiated once through its no-argument constructor to learn its table name, columns
 * and id column, and that metadata is cached in tableCache for the class-based queries and writes.
 * Writes turn record values into ContentValues through putValue, which stores booleans, dates and
 * enums as numbers. Reads build a SELECT from the cached column list, append a WHERE, ORDER BY or
 * raw suffix, and hand each row to a fresh Record's fromCursor. Most failures are logged and
 * reported as null, false or a skipped row rather than thrown.
 */
package au.com.cytera.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.data.DatabaseHelper;
import com.obrorix.player.radio.fm.data.EpisodeFilter;
import com.obrorix.player.radio.fm.data.EpisodeManager;

import au.com.cytera.logging.AppLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqlDataAccess implements DataAccess {
    private PocketcastsApplication app;
    private EpisodeManager dbHelper;
    /**
     * Filled lazily by tableInfo, one entry per Record class, and never cleared.
     */
    private Map<Class, TableInfo> tableCache = new HashMap();

    /**
     * Implementations need a public no-argument constructor, because tableInfo, readRecord and
     * applyCallback create them with newInstance.
     */
    public interface Record {
        Record fromCursor(Cursor cursor, DataAccess dataAccess);

        String[] getColumns();

        Long getId();

        String getIdColumn();

        String getTableName();

        Map<String, Object> getValues();

        void setId(Long l);
    }

    private class TableInfo {
        private String idColumn;
        private String[] columns;
        private String selectSql;
        private String tableName;

        public TableInfo() {
        }

        public String getTableName() {
            return this.tableName;
        }

        public void setTableName(String tableName2) {
            this.tableName = tableName2;
        }

        public String getIdColumn() {
            return this.idColumn;
        }

        public void setIdColumn(String idColumn2) {
            this.idColumn = idColumn2;
        }

        public void setColumns(String[] columns2) {
            this.columns = columns2;
        }

        // Built once from the table's columns and cached.
        public String getSelectSql() {
            if (this.selectSql != null) {
                return this.selectSql;
            }
            String[] sqlColumns = new String[this.columns.length];
            for (int i = 0; i < this.columns.length; i++) {
                sqlColumns[i] = this.tableName + "." + this.columns[i];
            }
            // For table "episode" with columns {"uuid", "title"} this yields "SELECT episode.uuid,
            // episode.title FROM episode".
            this.selectSql = "SELECT " + TextUtils.join(", ", sqlColumns) + " FROM " + this.tableName;
            return this.selectSql;
        }

        /**
         * Null or empty columns fall back to the cached full select; an explicit column list is
         * rebuilt on every call and not cached.
         */
        public String selectSqlFor(String[] columns) {
            if (columns == null || columns.length == 0) {
                return getSelectSql();
            }
            String[] sqlColumns = new String[columns.length];
            for (int i = 0; i < columns.length; i++) {
                sqlColumns[i] = this.tableName + "." + columns[i];
            }
            return "SELECT " + TextUtils.join(", ", sqlColumns) + " FROM " + this.tableName;
        }
    }

    public SqlDataAccess(PocketcastsApplication application) {
        this.app = application;
        this.dbHelper = new EpisodeManager(application);
    }

    /**
     * Creates a throwaway instance of the class only to read its table metadata. On failure the
     * exception is logged and the result is null, or a partly filled TableInfo if a getter threw
     * after it was made; neither is cached, so the next call tries again.
     */
    private TableInfo tableInfo(Class clazz) {
        TableInfo info = (TableInfo) this.tableCache.get(clazz);
        if (info != null) {
            return info;
        }
        try {
            Record record = (Record) clazz.newInstance();
            info = new TableInfo();
            info.setTableName(record.getTableName());
            info.setColumns(record.getColumns());
            info.setIdColumn(record.getIdColumn());
            this.tableCache.put(clazz, info);
            return info;
        } catch (Exception e) {
            AppLog.logException(e);
            return info;
        }
    }

    public int count(Class tClass) {
        return countWhere(tClass, null);
    }

    public int countWhere(Class tClass, String where) {
        TableInfo tableInfo = tableInfo(tClass);
        // The where text goes in as raw SQL with no arguments, for example "played = 1" gives
        // "SELECT count(*) FROM episode WHERE played = 1".
        String suffix = where == null ? "" : " WHERE " + where;
        String[] columns = DatabaseHelper.queryColumns("SELECT count(*) FROM " + tableInfo.getTableName() + suffix, new String[0], getReadableDb());
        // Parses the first returned value as the count.
        return Integer.parseInt(columns[0]);
    }

    public boolean exists(Class tClass, String where, String[] whereArgs) {
        String sql;
        TableInfo tableInfo = tableInfo(tClass);
        if (where == null) {
            sql = "";
        } else {
            sql = " WHERE " + where;
        }
        // Only checks whether any row matches; the rows themselves are not read into records.
        return DatabaseHelper.hasRows("SELECT * FROM " + tableInfo.getTableName() + sql, whereArgs, getReadableDb());
    }

    public void beginTransaction() {
        getWritableDb().beginTransaction();
    }

    /**
     * Always marks the transaction successful before ending it, so every write since
     * beginTransaction is kept.
     */
    public void commitTransaction() {
        SQLiteDatabase db = getWritableDb();
        // setTransactionSuccessful must come before endTransaction, since endTransaction without
        // it rolls the transaction back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public SQLiteDatabase getWritableDb() {
        return this.dbHelper.getWritableDatabase();
    }

    public SQLiteDatabase getReadableDb() {
        return this.dbHelper.getReadableDatabase();
    }

    public Long insert2(Record record) {
        try {
            SQLiteDatabase db = getWritableDb();
            String[] columns = record.getColumns();
            String idColumn = record.getIdColumn();
            // The id column is left out of the values so SQLite assigns the row id itself.
            Long id = db.insert(record.getTableName(), null, contentValuesFrom(columns, idColumn, record.getValues()));
            // SQLiteDatabase.insert reports failure as -1 rather than throwing.
            if (id.longValue() == -1) {
                AppLog.logError("Error occurred while inserting record.");
                return null;
            }
            record.setId(id);
            return id;
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }

    public boolean updateRecord(Record record) {
        boolean success = true;
        try {
            SQLiteDatabase db = getWritableDb();
            String[] columns = record.getColumns();
            String idColumn = record.getIdColumn();
            // The number of changed rows is ignored, so true is returned even when no row has this
            // id; a null id gives the clause "idColumn = null", which matches nothing.
            db.update(record.getTableName(), contentValuesFrom(columns, idColumn, record.getValues()), idColumn + " = " + record.getId(), null);
        } catch (Exception e) {
            AppLog.logException(e);
            success = false;
        }
        return success;
    }

    public boolean updateField(Record record, String fieldName, Object value) {
        boolean success = true;
        // A record without an id has no row to target, so false is returned before any database
        // work.
        if (record == null || record.getId() == null) {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            putValue(values, fieldName, value);
            getWritableDb().update(record.getTableName(), values, record.getIdColumn() + " = " + record.getId(), null);
        } catch (Exception e) {
            AppLog.logErrorWithCause("Update failed", e);
            success = false;
        }
        return success;
    }

    public boolean update(Record record, Map<String, Object> map) {
        // The clause is built from the id before updateWhere checks it; with a null id that check
        // returns false before the clause is used.
        return updateWhere(record, map, record.getIdColumn() + " = " + record.getId(), null);
    }

    public boolean updateWhere(Record record, Map<String, Object> map, String where, String[] whereArgs) {
        boolean success = true;
        // The id only gates the call; the rows changed are picked by the caller's where clause,
        // not by this record's id.
        if (record.getId() == null) {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            for (Map.Entry<String, Object> mapValue : map.entrySet()) {
                putValue(values, (String) mapValue.getKey(), mapValue.getValue());
            }
            // An empty map leaves the values empty, which makes SQLiteDatabase.update throw; that
            // is caught and reported as false.
            getWritableDb().update(record.getTableName(), values, where, whereArgs);
        } catch (Exception e) {
            AppLog.logErrorWithCause("Update failed", e);
            success = false;
        }
        return success;
    }

    public boolean updateAllField(Class tClass, String fieldName, Object value) {
        boolean success = true;
        try {
            TableInfo tableInfo = tableInfo(tClass);
            ContentValues values = new ContentValues();
            putValue(values, fieldName, value);
            // A null where clause sets the field on every row of the table.
            getWritableDb().update(tableInfo.getTableName(), values, null, null);
        } catch (Exception e) {
            AppLog.logErrorWithCause("Update failed", e);
            success = false;
        }
        return success;
    }

    public boolean updateAll(Class tClass, Map<String, Object> map, String where, String[] whereArgs) {
        boolean success = true;
        try {
            TableInfo tableInfo = tableInfo(tClass);
            ContentValues values = new ContentValues();
            for (Map.Entry<String, Object> mapValue : map.entrySet()) {
                putValue(values, (String) mapValue.getKey(), mapValue.getValue());
            }
            getWritableDb().update(tableInfo.getTableName(), values, where, whereArgs);
        } catch (Exception e) {
            AppLog.logErrorWithCause("Update failed", e);
            success = false;
        }
        return success;
    }

    public void deleteAll(Class tClass) {
        try {
            // A null where clause deletes every row of the table.
            getWritableDb().delete(tableInfo(tClass).getTableName(), null, null);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public void deleteWhere(Class tClass, String where) {
        try {
            getWritableDb().delete(tableInfo(tClass).getTableName(), where, null);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public void deleteWhereArgs(Class tClass, String where, String[] whereArgs) {
        try {
            getWritableDb().delete(tableInfo(tClass).getTableName(), where, whereArgs);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public void deleteRecord(Record record) {
        // Records with no id are skipped without any error.
        if (record.getId() != null) {
            try {
                getWritableDb().delete(record.getTableName(), record.getIdColumn() + " = " + record.getId(), null);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    public <T extends Record> T findById(Class<T> tClass, long id) {
        TableInfo tableInfo = tableInfo(tClass);
        // For id 42 this queries with "idColumn = 42" and returns the first match or null.
        return findFirstWhere(tClass, tableInfo.getIdColumn() + " = " + id, (String[]) null);
    }

    public <T extends Record> T findFirst(Class<T> tClass, String where) {
        return findFirstWhere(tClass, where, (String[]) null);
    }

    public <T extends Record> T findFirstWhere(Class<T> tClass, String where, String[] args) {
        String suffix;
        // With no where clause the first row of the whole table comes back, in whatever order
        // SQLite returns it.
        if (where == null) {
            suffix = null;
        } else {
            suffix = " WHERE " + where;
        }
        return queryFirst(tClass, suffix, args);
    }

    public <T extends Record> T findFirstOrdered(Class<T> tClass, String orderBy) {
        return findFirstOrderedBy(tClass, orderBy, null);
    }

    public <T extends Record> T findFirstOrderedBy(Class<T> tClass, String orderBy, String[] args) {
        String suffix;
        if (orderBy == null) {
            suffix = null;
        } else {
            // For orderBy "title DESC" the query ends in " ORDER BY title DESC", and the first row
            // of that order is returned.
            suffix = " ORDER BY " + orderBy;
        }
        return queryFirst(tClass, suffix, args);
    }

    private <T extends Record> T queryFirst(Class<T> tClass, String suffix, String[] args) {
        try {
            String query = selectSql(tClass);
            if (suffix != null) {
                query = query + suffix;
            }
            // Only one row is turned into a record; any exception while building or running the
            // query gives null.
            return (T) DatabaseHelper.queryOne(query, args, getReadableDb(), cursor -> readRecord(tClass, cursor));
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }

    Record readRecord(Class tClass, Cursor cursor) {
        try {
            // Returns what fromCursor returns, which need not be the new instance itself.
            return ((Record) tClass.newInstance()).fromCursor(cursor, this);
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }

    public <T extends Record> List<T> findAll(Class<T> tClass) {
        return findWhereList(tClass, null);
    }

    public <T extends Record> List<T> findOrdered(Class<T> tClass, String orderBy) {
        String suffix;
        final ArrayList<T> results = new ArrayList();
        if (orderBy == null) {
            suffix = null;
        } else {
            // Unlike findOrderedBy, no ORDER BY keyword is added, so the caller passes the whole
            // clause, for example "ORDER BY title".
            suffix = " " + orderBy;
        }
        // The filter always returns true so every row is collected; if the query fails the list
        // holds whatever was read before the error.
        forEachQuery(tClass, suffix, null, new EpisodeFilter<Record>() {
            public boolean test(Record record) {
                results.add((T) record);
                return true;
            }
        });
        return results;
    }

    public <T extends Record> List<T> findWhereList(Class<T> tClass, String where) {
        // Passes an empty argument array rather than null, so the where clause must not contain
        // placeholders.
        return findWhere(tClass, where, new String[0]);
    }

    public <T extends Record> List<T> findWhere(Class<T> tClass, String where, String[] args) {
        final ArrayList<T> results = new ArrayList();
        forEachWhereArgs(tClass, where, args, new EpisodeFilter<Record>() {
            public boolean test(Record record) {
                results.add((T) record);
                return true;
            }
        });
        return results;
    }

    public <T extends Record> List<T> findOrderedBy(Class<T> tClass, String orderBy) {
        // Adds the ORDER BY keyword itself, so orderBy is just the sort terms, for example
        // "title".
        return findListOrdered(tClass, orderBy, new String[0]);
    }

    public <T extends Record> List<T> findListOrdered(Class<T> tClass, String orderBy, String[] args) {
        final ArrayList<T> results = new ArrayList();
        forEachOrderedArgs(tClass, orderBy, args, new EpisodeFilter<Record>() {
            public boolean test(Record record) {
                results.add((T) record);
                return true;
            }
        });
        return results;
    }

    public void forEachAll(Class<? extends Record> tClass, EpisodeFilter<Record> filter) {
        forEachWhereArgs(tClass, null, null, filter);
    }

    public void forEachSuffix(Class<? extends Record> tClass, String suffix, EpisodeFilter<Record> filter) {
        forEachSuffixArgs(tClass, suffix, null, filter);
    }

    public void forEachSuffixArgs(Class<? extends Record> tClass, String suffix, String[] args, EpisodeFilter<Record> filter) {
        // The suffix is appended after one space and may hold any trailing SQL, for example "WHERE
        // played = 0 ORDER BY title".
        forEachQuery(tClass, suffix == null ? null : " " + suffix, args, filter);
    }

    public void forEachWhere(Class<? extends Record> tClass, String where, EpisodeFilter<Record> filter) {
        forEachWhereArgs(tClass, where, null, filter);
    }

    public void forEachWhereArgs(Class<? extends Record> tClass, String where, String[] args, EpisodeFilter<Record> filter) {
        forEachQuery(tClass, where == null ? null : " WHERE " + where, args, filter);
    }

    public void forEachOrderedArgs(Class<? extends Record> tClass, String orderBy, String[] args, EpisodeFilter<Record> filter) {
        forEachQuery(tClass, orderBy == null ? null : " ORDER BY " + orderBy, args, filter);
    }

    private void forEachQuery(Class<? extends Record> tClass, String suffix, String[] args, EpisodeFilter<Record> filter) {
        try {
            String query = tableInfo(tClass).getSelectSql();
            if (suffix != null) {
                query = query + suffix;
            }
            // Each row goes to applyCallback, whose boolean result is handed back to
            // DatabaseHelper.queryEach.
            DatabaseHelper.queryEach(query, args, getReadableDb(), cursor -> applyCallback(tClass, filter, (Cursor) cursor));
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    // A row that cannot be read is skipped and iteration goes on.
    boolean applyCallback(Class tClass, EpisodeFilter<Record> filter, Cursor cursor) {
        // A fresh instance is made for every row, so the records passed to the filter never share
        // one object.
        try {
            return filter.test(((Record) tClass.newInstance()).fromCursor(cursor, this));
        } catch (Exception e) {
            AppLog.logException(e);
            return true;
        }
    }

    public String[] columnValues(Class<? extends Record> tClass, String[] columns, String where, String[] args) {
        try {
            // Column names are qualified with the table name, the same way as in the full select.
            String query = tableInfo(tClass).selectSqlFor(columns);
            if (where != null) {
                query = query + " WHERE " + where;
            }
            // Returns whatever queryColumns gives for the query, or null after a logged failure.
            return DatabaseHelper.queryColumns(query, args, getReadableDb());
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }

    public String findColumnValue(Class<? extends Record> tClass, String column, String where, String[] args) {
        String[] result = columnValues(tClass, new String[]{column}, where, args);
        // For column "title" this returns the first value read, or null when the query failed or
        // gave no values.
        return (result == null || result.length == 0) ? null : result[0];
    }

    /**
     * Only the declared columns are written: keys in the map that are not columns are ignored, and
     * a declared column missing from the map is written as NULL because values.get returns null.
     */
    private static ContentValues contentValuesFrom(String[] columns, String idColumn, Map<String, Object> values) {
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            String columnName = columns[i];
            if (!columnName.equals(idColumn)) {
                putValue(contentValues, columnName, values.get(columnName));
            }
        }
        return contentValues;
    }

    /**
     * Booleans become 0 or 1, dates become epoch milliseconds and enums their ordinal, so
     * reordering an enum's constants changes what stored numbers mean. Types not listed here, such
     * as Float, fall through to toString and are stored as text, so 1.5f becomes "1.5".
     */
    private static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, Integer.valueOf(booleanToInt((Boolean) value)));
        } else if (value instanceof Date) {
            values.put(key, dateToLong((Date) value));
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else if (value.getClass().isEnum()) {
            values.put(key, Integer.valueOf(((Enum) value).ordinal()));
        } else {
            values.put(key, value.toString());
        }
    }

    private String selectSql(Class tClass) {
        TableInfo tableInfo = tableInfo(tClass);
        return tableInfo.getSelectSql();
    }

    private static int booleanToInt(Boolean bool) {
        // Null and false both map to 0, so a null Boolean cannot be told apart from false once
        // stored.
        return (bool == null || !bool.booleanValue()) ? 0 : 1;
    }

    private static Long dateToLong(Date date) {
        // putValue never passes null here, but a null date still gives a null Long.
        return date == null ? null : Long.valueOf(date.getTime());
    }

    public Long readLong(Cursor cursor, int index) {
        // Checked first because getLong returns 0 for a SQL NULL.
        if (cursor.isNull(index)) {
            return null;
        }
        return Long.valueOf(cursor.getLong(index));
    }

    public Date toDate(Long date) {
        return date == null ? null : new Date(date.longValue());
    }

    public Boolean toBoolean(int val) {
        // Only exactly 1 gives true, so a stored 2 reads as false.
        return Boolean.valueOf(val == 1);
    }
}
