/*
 * Stores string configuration entries in one SQLite table, keyed by a group and a key, through the
 * shared ConfigDatabaseHelper. Reads return the value of a single key or every key/value pair of a
 * group. Writes replace existing rows inside a transaction, so a failure partway leaves the old
 * rows in place. Errors are printed and swallowed: reads then fall back to null or the map built
 * so far, and failed writes roll back.
 */
package com.dratetia.support.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

class ConfigDao {

    private ConfigDatabaseHelper helper;

    public ConfigDao(Context context) {
        this.helper = ConfigDatabaseHelper.getInstance(context);
    }

    /**
     * Returns the value column of the first row matching group and key, or null when no row
     * matches or the query throws.
     */
    public String getValue(String group, String key) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from config where group_key = ? and key = ? ", new String[]{group, key});
            // The loop body returns on its first pass, so it acts as an if and any further
            // matching rows are ignored.
            while (cursor.moveToNext()) {
                ContentValues cv = new ContentValues(cursor.getColumnCount());
                DatabaseUtils.cursorRowToContentValues(cursor, cv);
                return cv.getAsString("value");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Never returns null: an unknown group or a failed query gives an empty map, and a failure
     * mid-cursor keeps the rows already read. If two rows share a key, the later row overwrites
     * the earlier one in the map.
     */
    public Map<String, String> getGroup(String group) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = null;
        Map<String, String> map = new HashMap<>();
        try {
            cursor = db.rawQuery("select * from config where group_key = ?", new String[]{group});
            while (cursor.moveToNext()) {
                ContentValues cv = new ContentValues(cursor.getColumnCount());
                DatabaseUtils.cursorRowToContentValues(cursor, cv);
                String key = cv.getAsString("key");
                String value = cv.getAsString("value");
                map.put(key, value);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    /**
     * Delete then insert gives upsert behaviour, so putValue("a","b","1") followed by
     * putValue("a","b","2") leaves one row holding "2". If either step throws,
     * setTransactionSuccessful is skipped and endTransaction rolls back both.
     */
    public void putValue(String group, String key, String value) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("config", "group_key = ? and key = ?", new String[]{group, key});
            ContentValues values = new ContentValues();
            values.put("group_key", group);
            values.put("key", key);
            values.put("value", value);
            db.insert("config", null, values);
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces the whole group with the object's entries, so keys missing from the new object
     * disappear. JSONObject.getString coerces non-string values, so {"n":5} is stored as "5". Any
     * exception rolls back the delete as well, leaving the previous group intact.
     */
    public void putGroup(JSONObject object, String group) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Iterator<String> iterator = object.keys();
        db.beginTransaction();
        try {
            db.delete("config", "group_key = ?", new String[]{group});
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = object.getString(key);
                ContentValues values = new ContentValues();
                values.put("group_key", group);
                values.put("key", key);
                values.put("value", value);
                db.insert("config", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Runs as a single statement with no explicit transaction, and errors are only printed.
     */
    public void deleteGroup(String group) {
        try {
            helper.getWritableDatabase().delete("config", " group_key = ?", new String[]{group});
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
