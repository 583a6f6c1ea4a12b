/*
 * SQLiteOpenHelper for the ad_report.db file at schema version 1, holding a single event_action
 * table. getInstance hands out one shared helper. openReadable and openWritable reuse one cached
 * handle until closeDatabase closes it. Column names appear here as constants or literals and are
 * repeated as literals in AdReportDao, so the two must stay in step.
 */
package com.wellenex.skin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class AdReportDbHelper extends SQLiteOpenHelper {

    /**
     * Handle shared by every caller. When it is null or closed, the next open call fetches a new
     * one.
     */
    private SQLiteDatabase database = null;

    public AdReportDbHelper(@Nullable Context context) {
        super(context, "ad_report.db", null, 1);
    }

    private static AdReportDbHelper instance;
    private static final Object lock = new Object();


    /**
     * Only the context passed on the first call is used. Later calls return the same helper
     * whatever they pass.
     */
    public static AdReportDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AdReportDbHelper(context);
                }
            }
        }
        return instance;
    }

    public static final String TABLE_NAME = "event_action";


    public static final String KEY_BUNDLE = "bundle";
    public static final String KEY_AD_DISPLAY_TYPE = "adDisplayType";
    public static final String KEY_MATERIAL = "material";
    public static final String KEY_SCHEME = "scheme";
    public static final String KEY_AD_APP_BUNDLE = "adAppBundle";
    public static final String KEY_AD_APP_VERSION = "adAppVersion";
    public static final String KEY_AD_APP_COMPANY = "adAppCompany";
    public static final String KEY_TIME = "time";

    /**
     * _id is the only key. adAppBundle has no index or uniqueness constraint, so several rows may
     * share a package name.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
                    "adKey TEXT," +
                    "source TEXT," +
                    "siteSet TEXT," +
                    "reportAction TEXT," +
                    "type TEXT," +
                    KEY_BUNDLE + " TEXT," +
                    "adDisplayType TEXT," +
                    "descAd TEXT," +
                    KEY_MATERIAL + " TEXT," +
                    KEY_SCHEME + " TEXT," +
                    "downloadUrl TEXT," +
                    "h5Local TEXT," +
                    "adAppName TEXT," +
                    KEY_AD_APP_BUNDLE + " TEXT," +
                    KEY_AD_APP_VERSION + " TEXT," +
                    KEY_AD_APP_COMPANY + " TEXT," +
                    "uuid TEXT," +
                    KEY_TIME + " TEXT" +
                    ");";


    public void closeDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
            // Cleared so that the open methods reopen the database instead of handing back a
            // closed object.
            database = null;
        }

    }

    public SQLiteDatabase openReadable() {
        if (database == null || !database.isOpen()) {
            // If any handle is already cached and open, including a writable one, it is returned
            // as is.
            database = instance.getReadableDatabase();
        }
        return database;
    }

    public SQLiteDatabase openWritable() {
        if (database == null || !database.isOpen()) {
            database = instance.getWritableDatabase();
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // onCreate runs only when the file has no schema version yet, so the drop normally finds
        // nothing and the create then builds the table fresh.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
        database.execSQL(CREATE_TABLE);
    }

    /**
     * The version is 1 and nothing here changes the schema, so raising the version alone leaves
     * the existing table untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }
}
