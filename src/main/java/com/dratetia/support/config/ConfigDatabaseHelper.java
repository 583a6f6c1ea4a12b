/*
 * Owns the SQLite file that backs the configuration store and creates its one table when the
 * database is first opened. A single process-wide instance is shared by every ConfigDao and built
 * lazily from the application context. The schema is at version 1 and upgrades do nothing.
 */
package com.dratetia.support.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ConfigDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "clconfig_db_config_v1.sqlite";
    private static final int DATABASE_VERSION = 1;

    /**
     * Volatile so the double-checked read in getInstance sees a fully constructed helper.
     */
    private static volatile ConfigDatabaseHelper instance;

    private static final Object lock = new Object();

    private ConfigDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * id is an autoincrement key, so duplicate group/key pairs are allowed by the schema and
     * uniqueness relies on ConfigDao deleting before inserting. value may be null, while group_key
     * and key may not. Any exception is swallowed.
     */
    private void createTable(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            String localSession = "CREATE TABLE 'config' (" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "'group_key' TEXT NOT NULL, " +
                    "'key' TEXT NOT NULL , " +
                    "'value' TEXT" +
                    ")";
            db.execSQL(localSession);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // no-op
    }

    /**
     * Double-checked locking creates at most one helper. Storing the application context rather
     * than the caller's context keeps the singleton from holding an activity alive.
     */
    public static ConfigDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConfigDatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

}
