/*
 * Does the same for the event_action table what AdEventDb does for event_log, storing
 * AnalyticsAction rows as an action_key and a create_time. Every method opens the shared
 * AdStatisticDbHelper handle and closes it in finally, so calls from both classes balance the
 * helper's open count. Failures are caught: clear and getAll print them, while count and insert
 * return 0 or -1 without a trace.
 */
package cn.branonex.adstatistic.storage;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import cn.branonex.adstatistic.model.AnalyticsAction;

import java.util.ArrayList;

public class AnalyticsActionDao {

    /**
     * Built lazily by getInstance from the application context. It shares the same helper instance
     * as AdEventDb.
     */
    private static AnalyticsActionDao instance = null;
    private AdStatisticDbHelper dbHelper = null;
    
    private AnalyticsActionDao(Context context) {
        dbHelper = AdStatisticDbHelper.getInstance(context);
    }

    public static AnalyticsActionDao getInstance(Application context) {
        if (instance == null) {
            synchronized (AnalyticsActionDao.class) {
                if (instance == null) {
                    instance = new AnalyticsActionDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void clear() {
        SQLiteDatabase db = dbHelper.openWritableDatabase();
        try {
            // A null where clause empties the whole table. No condition or count limits it.
            db.delete("event_action", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.closeDatabase();
        }
    }

    public ArrayList<AnalyticsAction> getAll() {
        SQLiteDatabase db = dbHelper.openReadableDatabase();
        ArrayList<AnalyticsAction> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query("event_action",
                    null, null, null, null, null, null, null);
            // An empty table ends the loop at once. The getCount check only repeats what
            // moveToNext already reports.
            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                // Only action_key and create_time are read, and _id is dropped. A null column
                // becomes a null field.
                list.add(new AnalyticsAction(values.getAsString("action_key"), values.getAsString("create_time")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The cursor is closed before the handle so the shared database is never closed under
            // it.
            dbHelper.closeDatabase();
        }
        return list;
    }

    public int count() {
        SQLiteDatabase db = dbHelper.openReadableDatabase();
        int count = 0;
        Cursor cursor = null;
        try {
            // Loads every row just to read getCount. On any exception count stays 0.
            cursor = db.query("event_action",
                    null, null, null, null, null, null, null);
            count = cursor.getCount();
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase();
        }
        return count;
    }

    public long insert(AnalyticsAction event) {
        SQLiteDatabase db = dbHelper.openWritableDatabase();
        // -1 matches the insert failure value and is also returned if building or inserting the
        // row throws.
        long rowId = -1;
        try {
            ContentValues cv = new ContentValues();
            // getName is stored under action_key and getCtime under create_time, matching the
            // columns getAll reads back.
            cv.put("action_key", event.getName());
            cv.put("create_time", event.getCtime());
            rowId = db.insert("event_action", null, cv);
        } catch (Exception e) {
        } finally {
            dbHelper.closeDatabase();
        }
        return rowId;
    }
    
}
