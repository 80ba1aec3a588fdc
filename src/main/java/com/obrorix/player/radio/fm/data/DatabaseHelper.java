package com.obrorix.player.radio.fm.data;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import au.com.cytera.sqlite.RowMapper;

/**
 * Runs raw SQL on a database and reads the rows back; the cursors are closed here.
 */
public final class DatabaseHelper {

    private DatabaseHelper() {
    }

    /** The first row's values as text, or an empty array when there is no row. */
    public static String[] queryColumns(String sql, String[] args, SQLiteDatabase db) {
        String[] row = queryFirstRow(sql, args, db);
        return row == null ? new String[0] : row;
    }

    /** The first row's values as text, or null when there is no row. */
    public static String[] queryFirstRow(String sql, String[] args, SQLiteDatabase db) {
        return queryOne(sql, args, db, cursor -> {
            String[] row = new String[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = cursor.getString(i);
            }
            return row;
        });
    }

    public static boolean hasRows(String sql, String[] args, SQLiteDatabase db) {
        return queryOne(sql, args, db, cursor -> Boolean.TRUE) != null;
    }

    /** The first row through the mapper, or null when there is no row. */
    public static <T> T queryOne(String sql, String[] args, SQLiteDatabase db, RowMapper<T> mapper) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            return cursor.moveToFirst() ? mapper.map(cursor) : null;
        } finally {
            closeCursor(cursor);
        }
    }

    /** Hands each row to the callback, until it returns false. */
    public static void queryEach(String sql, String[] args, SQLiteDatabase db, EpisodeFilter<Cursor> callback) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                if (!callback.test(cursor)) {
                    break;
                }
            }
        } finally {
            closeCursor(cursor);
        }
    }

    public static void execute(String sql, Object[] args, SQLiteDatabase db) {
        db.execSQL(sql, args);
    }

    /** ('a','b',...) with each value quoted for SQL, for "column IN ..." */
    public static String toInClause(String[] values) {
        StringBuilder clause = new StringBuilder("(");
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                clause.append(",");
            }
            clause.append(DatabaseUtils.sqlEscapeString(String.valueOf(values[i])));
        }
        return clause.append(")").toString();
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
