/*
 * Keeps ad events in the event_log table through the shared AdStatisticDbHelper. Every method
 * opens the shared handle, runs one statement and calls closeDatabase in finally, so the helper's
 * open count returns to where it was. getAll reads rows into AnalyticsEvent objects, and
 * clear(int) can then delete that many of the lowest _id rows. Errors never reach the caller:
 * clear and getAll print them, while count and insert drop them and return 0 or -1.
 */
package cn.branonex.adstatistic.storage;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import cn.branonex.adstatistic.model.AnalyticsEvent;

import java.util.ArrayList;

/**
 * 事件日志实体表操作类
 */
public class AdEventDb {

    /**
     * Created lazily by getInstance and keeps only the application context, never the Context it
     * was passed.
     */
    private static AdEventDb instance = null;
    private AdStatisticDbHelper dbHelper = null;
    
    private AdEventDb(Context context) {
        dbHelper = AdStatisticDbHelper.getInstance(context);
    }
    
    public static AdEventDb getInstance (Application context) {
        
        if (null == instance) {
            synchronized (AdEventDb.class) {
                if (null == instance) {
                    instance = new AdEventDb(context.getApplicationContext());
                }
            }
        }
        return instance;
        
    }
    
    /**
     * 清空日志记录
     */
    public void clear () {
        // A null where clause makes delete remove every row of event_log.
        SQLiteDatabase db = dbHelper.openWritableDatabase();
        try {
            db.delete("event_log", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.closeDatabase();
        }
    }
    
    /**
     * Deletes the count oldest rows, the ones a getAll made before them returned.
     */
    public void clear (int count) {
        SQLiteDatabase db = dbHelper.openWritableDatabase();
        try {
            // Example: with count 3 the subquery picks the three smallest _id values, and
            // AUTOINCREMENT ids only grow, so these are the three earliest inserts. Count 0
            // deletes nothing. A negative count becomes a negative SQLite LIMIT, which means no
            // limit, so every row is deleted.
            db.delete("event_log", "_id IN (SELECT _id FROM event_log ORDER BY _id LIMIT ?)", new String[]{String.valueOf(count)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.closeDatabase();
        }
    }
    
    /**
     * 获取所有日志记录
     */
    public ArrayList<AnalyticsEvent> getAll () {
        SQLiteDatabase db = dbHelper.openReadableDatabase();
        ArrayList<AnalyticsEvent> list = new ArrayList<AnalyticsEvent>();
        Cursor cursor = null;
        try {
            cursor = db.query("event_log", null, null, null, null, null, null, null);
            // On an empty table moveToNext already returns false, so the getCount check adds no
            // case of its own.
            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                // Copying the row into ContentValues lets columns be read by name. The _id column
                // is read but never used.
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                AnalyticsEvent eventLog = new AnalyticsEvent(values.getAsString("type"),
                        values.getAsString("pos_id"), values.getAsString("create_time"));
                list.add(eventLog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before closeDatabase so the shared handle is never closed under
            // a live cursor.
            if (cursor != null) cursor.close();
            dbHelper.closeDatabase();
        }
        return list;
    }
    
    /**
     * 获取日志条数
     */
    public int count () {
        SQLiteDatabase db = dbHelper.openReadableDatabase();
        int count = 0;
        Cursor cursor = null;
        try {
            // Every row is queried only so that getCount can be taken. Any failure leaves count at
            // 0.
            cursor = db.query("event_log", null, null, null, null, null, null, null);
            count = cursor.getCount();
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
            dbHelper.closeDatabase();
        }
        return count;
    }
    
    /**
     * 插入一条日志记录
     */
    public long insert (AnalyticsEvent eventLog) {
        SQLiteDatabase db = dbHelper.openWritableDatabase();
        // -1 is what SQLiteDatabase.insert returns on failure, and it is also returned when an
        // exception is swallowed.
        long rowId = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put("type", eventLog.getType());
            cv.put("pos_id", eventLog.getPosId());
            cv.put("create_time", eventLog.getCreateTime());
            rowId = db.insert("event_log", null, cv);
        } catch (Exception e) {
        } finally {
            dbHelper.closeDatabase();
        }
        return rowId;
    }
    
}
