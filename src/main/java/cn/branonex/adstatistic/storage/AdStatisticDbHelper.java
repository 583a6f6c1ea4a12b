/*
 * Builds the ad_analytics.db schema at version 2, with an event_log table for ad events and an
 * event_action table for actions. It also hands out one reference-counted handle: each
 * openReadableDatabase or openWritableDatabase call adds one to openCount, and each closeDatabase
 * call takes one away.
 */
package cn.branonex.adstatistic.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One helper and one cached SQLiteDatabase serve both AdEventDb and AnalyticsActionDao, so the
 * handle is closed only once every open call has been matched by a close.
 */
class AdStatisticDbHelper extends SQLiteOpenHelper {

    private static AdStatisticDbHelper instance = null;
    private static final Object lock = new Object();
    private SQLiteDatabase database = null;
    /**
     * Counts open calls not yet matched by closeDatabase. It never goes below zero.
     */
    private int openCount = 0;

    private AdStatisticDbHelper (Context context) {
        super(context, "ad_analytics.db", null, 2);
    }

    public static AdStatisticDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AdStatisticDbHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public synchronized void closeDatabase() {
        // An extra close at zero is ignored, so an unmatched close cannot push the count negative.
        if (openCount > 0) {
            openCount--;
        }
        // The handle is closed and dropped only when the last user has released it. The next open
        // call then reopens it.
        if (openCount == 0 && null != database && database.isOpen()) {
            database.close();
            database = null;
        }
    }

    public synchronized SQLiteDatabase openReadableDatabase() {
        if (null == database || !database.isOpen()) {
            // An already open handle is reused whichever open method created it. Only a missing or
            // closed handle is fetched again.
            database = instance.getReadableDatabase();
        }
        openCount++;
        return database;
    }

    public synchronized SQLiteDatabase openWritableDatabase() {
        if (null == database || !database.isOpen()) {
            database = instance.getWritableDatabase();
        }
        openCount++;
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String cmd = null;
        // 事件日志表
        cmd = "DROP TABLE IF EXISTS event_log;";
        db.execSQL(cmd);
        cmd = "CREATE TABLE IF NOT EXISTS event_log (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,type TEXT,pos_id TEXT,create_time TEXT);";
        db.execSQL(cmd);
        // 行为日志表
        cmd = "DROP TABLE IF EXISTS event_action;";
        db.execSQL(cmd);
        cmd = "CREATE TABLE IF NOT EXISTS event_action (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,action_key TEXT,create_time TEXT);";
        db.execSQL(cmd);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Going from version 1 adds only event_action, and event_log keeps its rows. Any other old
        // version changes nothing.
        if (oldVersion == 1) {// 添加行为日志表
            String cmd = null;
            // 行为日志表
            cmd = "DROP TABLE IF EXISTS event_action;";
            db.execSQL(cmd);
            cmd = "CREATE TABLE IF NOT EXISTS event_action (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,action_key TEXT,create_time TEXT);";
            db.execSQL(cmd);
        }
    }

}
