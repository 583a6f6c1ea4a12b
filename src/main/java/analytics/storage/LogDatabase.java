/*
 * Provides one shared SQLite helper for the analytics log database at schema version 2. On a fresh
 * install, onCreate builds the log table inside a single transaction. When moving from version 1,
 * onUpgrade clears every stored row and adds the create_uptime column. getInstance hands out the
 * shared helper, and closeTransaction ends a transaction begun elsewhere.
 */
package analytics.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LogDatabase extends SQLiteOpenHelper {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built helper.
     */
    private static volatile LogDatabase instance;
    private static final Object lock = new Object();

    private LogDatabase(Context context) {
        // Version 2 makes SQLiteOpenHelper call onUpgrade for databases that were created at
        // version 1.
        super(context, "Dratetia_Analytics_Log_2.db", null, 2);
    }

    private void createLogTable(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            String createSql = "CREATE TABLE log ( " +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    " create_time TIMESTAMP NOT NULL, " +
                    " os_version VARCHAR NOT NULL, " +
                    " app_version VARCHAR NOT NULL, " +
                    " app_channel VARCHAR NOT NULL, " +
                    " net_work VARCHAR, " +
                    " guid VARCHAR NOT NULL, " +
                    " uid VARCHAR, " +
                    " type INTEGER NOT NULL, " +
                    " pjson VARCHAR, " +
                    " update_time TIMESTAMP, " +
                    " upload_status INTEGER NOT NULL DEFAULT (0), " +
                    " upload_count INTEGER NOT NULL DEFAULT (0), " +
                    " create_uptime TIMESTAMP NOT NULL, " +
                    " new INTEGER NOT NULL DEFAULT (0), " +
                    " new_version INTEGER NOT NULL DEFAULT (0), " +
                    " cold INTEGER NOT NULL DEFAULT (0), " +
                    " login INTEGER NOT NULL DEFAULT (0), " +
                    " sdk_version VARCHAR, " +
                    " event_name VARCHAR, " +
                    " net_system VARCHAR " +
                    ")";
            db.execSQL(createSql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Any failure is rethrown, so onCreate fails instead of leaving the database without
            // its table. The finally block still ends the transaction, which rolls back when
            // setTransactionSuccessful was not reached.
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A null database is ignored, and any error from ending the transaction is printed rather than
     * thrown to the caller.
     */
    public static void closeTransaction(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static LogDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // Only the application context is kept, so the long-lived singleton does not
                    // hold on to a shorter-lived context passed in by the caller.
                    instance = new LogDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createLogTable(db);
        createIndexes(db);
    }

    private void createIndexes(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the exact step from 1 to 2 is handled; any other version pair leaves the schema as
        // it is.
        if (oldVersion == 1 && newVersion == 2) {
            db.beginTransaction();
            try {
                // Every stored log row is discarded during this upgrade, so pending data written
                // at version 1 is not kept.
                db.delete("log", null, null);
                db.execSQL("ALTER TABLE log ADD COLUMN create_uptime TIMESTAMP;");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
