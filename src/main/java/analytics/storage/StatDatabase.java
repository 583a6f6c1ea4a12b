/*
 * Opens and creates the SQLite database that holds network-request statistics, shared through one
 * lazily built process-wide instance. The first getInstance call builds the helper from the
 * application context, and onCreate creates the requetStat table at schema version 1.
 */
package analytics.storage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StatDatabase extends SQLiteOpenHelper {

    /**
     * volatile makes a fully constructed instance visible to threads that read it outside the
     * lock.
     */
    private static volatile StatDatabase instance;
    private static final Object lock = new Object();

    public StatDatabase(Context context) {
        // Schema version 1 is passed here; SQLiteOpenHelper calls onCreate only when the database
        // file is first created.
        super(context, "Demo_Analytics_Request_Stat.db", null, 1);
    }

    /**
     * The CREATE TABLE runs in its own transaction; a SQLException is only printed, so the
     * database can open without the table.
     */
    private void createTable(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            db.execSQL("CREATE TABLE requetStat ( id INTEGER PRIMARY KEY AUTOINCREMENT NOT " +
                    "NULL,network_type TEXT,network_sub_type TEXT,network_city_code TEXT,network_dns_ip TEXT,network_name TEXT,request_time TIMESTAMP,method TEXT,post_length INTEGER,time INTEGER,url TEXT,code INTEGER,body_length INTEGER,json_parse INTEGER,data_code INTEGER,insert_time TIMESTAMP,upload_status INTEGER)");
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取统计数据库实例（双重检查锁定）
     */
    public static StatDatabase getInstance(Context context) {
        // The second null check inside the lock stops two threads that both saw null from building
        // two helpers.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // Holding the application context instead of the caller's context keeps, for
                    // example, an Activity from being retained by the static instance.
                    instance = new StatDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
