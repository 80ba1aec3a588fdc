/*
 * Declares the persistence contract that SqlDataAccess implements: inserting, updating and
 * deleting Record objects by id or by a raw SQL where clause, reading them back singly, as lists
 * or row by row through an EpisodeFilter callback, and turning stored numbers back into Boolean
 * and Date values. The where, orderBy and suffix strings are spliced into SQL text, with optional
 * String[] arguments for placeholders. Each beginTransaction is meant to be closed by
 * commitTransaction on the same instance.
 */
package au.com.cytera.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.cytera.sqlite.SqlDataAccess.Record;

import com.obrorix.player.radio.fm.data.EpisodeFilter;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface DataAccess {
    void beginTransaction();

    /**
     * In SqlDataAccess the generated row id is returned and also stored into the record through
     * setId, or null comes back when the insert fails.
     */
    Long insert2(Record record);

    boolean updateRecord(Record record);

    boolean updateField(Record record, String str, Object obj);

    boolean update(Record record, Map<String, Object> map);

    boolean updateWhere(Record record, Map<String, Object> map, String str, String[] strArr);

    boolean updateAllField(Class cls, String str, Object obj);

    boolean updateAll(Class cls, Map<String, Object> map, String str, String[] strArr);

    boolean exists(Class cls, String str, String[] strArr);

    void deleteAll(Class cls);

    void deleteWhere(Class cls, String str);

    void deleteWhereArgs(Class cls, String str, String[] strArr);

    void deleteRecord(Record record);

    void commitTransaction();

    SQLiteDatabase getWritableDb();

    SQLiteDatabase getReadableDb();

    int count(Class cls);

    int countWhere(Class cls, String str);

    <T extends Record> T findById(Class<T> cls, long j);

    <T extends Record> T findFirst(Class<T> cls, String str);

    <T extends Record> T findFirstWhere(Class<T> cls, String str, String[] strArr);

    <T extends Record> T findFirstOrdered(Class<T> cls, String str);

    <T extends Record> List<T> findAll(Class<T> cls);

    <T extends Record> List<T> findOrdered(Class<T> cls, String str);

    <T extends Record> List<T> findWhereList(Class<T> cls, String str);

    <T extends Record> List<T> findWhere(Class<T> cls, String str, String[] strArr);

    <T extends Record> List<T> findOrderedBy(Class<T> cls, String str);

    void forEachAll(Class<? extends Record> cls, EpisodeFilter<Record> episodeFilter);

    void forEachSuffix(Class<? extends Record> cls, String str, EpisodeFilter<Record> episodeFilter);

    void forEachWhere(Class<? extends Record> cls, String str, EpisodeFilter<Record> episodeFilter);

    String findColumnValue(Class<? extends Record> cls, String str, String str2, String[] strArr);

    /**
     * Mirrors how SqlDataAccess writes booleans: only 1 reads back as true.
     */
    Boolean toBoolean(int i);

    Date toDate(Long l);

    /**
     * Returns null for a SQL NULL, so a missing value stays apart from 0.
     */
    Long readLong(Cursor cursor, int i);
}
