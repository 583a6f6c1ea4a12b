/*
 * Stores analytics log rows in the "log" table of LogDatabase and reads them back as LogModel
 * batches for upload. The insert methods and recordStartup write rows stamped with wall-clock and
 * uptime seconds, plus device, app and user columns added by putCommonValues. recordStartup writes
 * a type 2 startup row and then a type 4 duration row, and updateDuration later rewrites that
 * duration row's pjson with the elapsed seconds. Each load method first purges rows already marked
 * uploaded or tried ten or more times, then reads pending rows through readLogModel. Callers
 * report results through markUploadAttempted and markUploaded, and the next load acts on those
 * marks.
 */
package analytics.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.branonex.analytics.model.LogModel;

import app.analytics.EventTracker;
import app.analytics.SessionInfo;

import com.dratetia.support.clutils.utils.IoUtils;
import com.dratetia.support.clutils.utils.LogUtils;
import com.dratetia.support.clutils.utils.NetworkUtils;
import com.dratetia.support.clutils.utils.SystemUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogStore {

    private Context context;
    /**
     * Counts rows added by insertEvent and insertEventWithoutParams since construction or the last
     * resetInsertCount; startup and duration rows are not counted, and the value lives only in
     * memory.
     */
    private int insertCount = 0;
    /**
     * Holds 1 until the next recordStartup writes it into the "cold" column and clears it to 0, so
     * only the first startup after construction or resetColdPending is flagged cold.
     */
    private int coldPending = 1;

    public LogStore(Context context) {
        this.context = context;
    }

    /**
     * Stores the version code that recordStartup compares against on its next call; apply() writes
     * asynchronously, so the value is not yet on disk when this returns.
     */
    private void saveVersionCode(Context context, int code) {
        SharedPreferences sharedPreference = context.getSharedPreferences("analytics_sdk", 0);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putInt("version_code", code);
        editor.apply();
    }

    /**
     * Every caller in this class goes through here, so uid is always taken from the session's info
     * provider and never from an explicit argument.
     */
    private void putCommonValues(SessionInfo sessionInfo, ContentValues values) {
        putCommonValuesWithUid(sessionInfo, values, null);
    }

    /**
     * When uid is empty, the provider's getUserId value is used as uid. When both are empty the
     * row gets uid "0" and login 0. With a null infoProvider, neither uid nor login is written.
     */
    private void putCommonValuesWithUid(SessionInfo sessionInfo, ContentValues values, String uid) {
        // A null session or target adds no common columns, and the row is inserted without them.
        if (sessionInfo == null || values == null) {
            return;
        }
        // These columns are filled from the current device state at insert time, not at upload
        // time, so a row keeps the network type and app version that applied when the event was
        // logged.
        values.put("os_version", Build.VERSION.RELEASE);
        values.put("app_version", SystemUtils.getVersionName(context));
        values.put("net_work", NetworkUtils.getNetType(context));
        values.put("app_channel", SystemUtils.getChannel(context));
        values.put("guid", sessionInfo.sessionId);
        values.put("sdk_version", "2.0.0");
        values.put("net_system", NetworkUtils.getNetworkSystem(context));
        
        if (!TextUtils.isEmpty(uid)) {
            values.put("uid", uid);
            values.put("login", 1);
        } else {
            EventTracker.InfoProvider provider = sessionInfo.infoProvider;
            if (provider != null) {
                String userId = provider.getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    values.put("uid", userId);
                    values.put("login", 1);
                } else {
                    values.put("uid", "0");
                    values.put("login", 0);
                }
            }
        }
    }

    // ==================== 私有工具 ====================

    private int getSavedVersionCode(Context context) {
        // Returns 0 when nothing has been saved yet, and recordStartup treats that as a first
        // install.
        SharedPreferences sharedPreference = context.getSharedPreferences("analytics_sdk", 0);
        return sharedPreference.getInt("version_code", 0);
    }

    /**
     * Copies the cursor's current row into a new LogModel and appends it to resultList, so the
     * caller must have positioned the cursor on a valid row first.
     */
    private void readLogModel(Cursor cursor, List<LogModel> resultList) {
        ContentValues values = new ContentValues(cursor.getColumnCount());
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        
        LogModel model = new LogModel();
        model.id = values.getAsLong("id");
        model.createTime = values.getAsLong("create_time");
        model.osVersion = values.getAsString("os_version");
        model.appVersion = values.getAsString("app_version");
        model.appChannel = values.getAsString("app_channel");
        model.netWork = values.getAsString("net_work");
        model.guid = values.getAsString("guid");
        
        Long uid = values.getAsLong("uid");
        // A null uid column becomes 0, which matches the "0" written for a logged-out user.
        model.uid = uid != null ? uid : 0;
        
        int type = values.getAsInteger("type");
        String pjson = values.getAsString("pjson");
        model.uploadStatus = values.getAsInteger("upload_status");
        model.uploadCount = values.getAsInteger("upload_count");
        model.newInstall = values.getAsInteger("new");
        model.newv = values.getAsInteger("new_version");
        model.cold = values.getAsInteger("cold");
        model.login = values.getAsInteger("login");
        model.sdkVersion = values.getAsString("sdk_version");
        String eventKey = values.getAsString("event_name");
        model.netd = values.getAsString("net_system");
        
        model.pjson = pjson;
        // An empty or unparsable pjson yields an empty JsonObject, so model.p is never null, while
        // model.pjson keeps the raw text.
        if (TextUtils.isEmpty(pjson)) {
            model.p = new JsonObject();
        } else {
            try {
                model.p = new JsonParser().parse(pjson);
            } catch (Exception e) {
                model.p = new JsonObject();
            }
        }
        
        // Maps the stored type to an event name: 1 gives "sys_newreg", 2 gives "sys_startup", 3
        // gives the stored event_name (or "analytics_sdk_default" when it is empty), and 4 gives
        // "sys_duration"; any other type leaves eventName unset.
        switch (type) {
            case 2:
                model.eventName = "sys_startup";
                break;
            case 1:
                model.eventName = "sys_newreg";
                break;
            case 3:
                if (TextUtils.isEmpty(eventKey)) {
                    model.eventName = "analytics_sdk_default";
                } else {
                    model.eventName = eventKey;
                }
                break;
            case 4:
                model.eventName = "sys_duration";
                break;
        }
        resultList.add(model);
    }

    // ==================== 核心 CRUD ====================

    /**
     * 插入事件（带属性）
     */
    public void insertEvent(SessionInfo sessionInfo, String key, HashMap<String, ?> properties) {
        // Without a context nothing is written and insertCount does not change.
        if (context == null) return;
        SQLiteDatabase database = LogDatabase.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", 3);
        // Both timestamps are in whole seconds; create_uptime uses the uptime clock that
        // updateDuration also reads.
        values.put("create_time", System.currentTimeMillis() / 1000);
        values.put("create_uptime", SystemClock.uptimeMillis() / 1000);
        values.put("event_name", key);
        putCommonValues(sessionInfo, values);
        
        // The pjson object is built by hand. A null properties map throws.
        StringBuilder sb = new StringBuilder("{");
        // Each entry becomes a quoted key and a value followed by a comma; for example {"a"=1,
        // "b"="x y"} gives {"a":1,"b":"x y"} after the trailing comma is trimmed.
        for (Map.Entry<String, ?> stringEntry : properties.entrySet()) {
            String name = stringEntry.getKey();
            Object value = stringEntry.getValue();
            // 键和字符串值按 JSON 规则转义
            String quotedName = new JsonPrimitive(String.valueOf(name)).toString();
            // Only Double, Long and Integer are written as bare JSON numbers; every other value,
            // including Float, Boolean and null, goes through String.valueOf and is written as a
            // quoted JSON string, so null becomes "null" in quotes.
            if (value instanceof Double || value instanceof Long || value instanceof Integer) {
                sb.append(quotedName).append(":").append(value).append(",");
            } else {
                sb.append(quotedName).append(":").append(new JsonPrimitive(String.valueOf(value)).toString()).append(",");
            }
        }
        // The trailing comma is removed only when at least one entry was written, so an empty map
        // yields "{}".
        String result = (properties.isEmpty() ? sb : sb.deleteCharAt(sb.length() - 1)) + "}";
        values.put("pjson", result);
        database.insert("log", null, values);
        insertCount++;
    }

    /**
     * 插入无属性事件
     */
    public void insertEventWithoutParams(SessionInfo sessionInfo, String key) {
        if (context == null) return;
        SQLiteDatabase database = LogDatabase.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", 3);
        values.put("create_time", System.currentTimeMillis() / 1000);
        values.put("create_uptime", SystemClock.uptimeMillis() / 1000);
        values.put("event_name", key);
        putCommonValues(sessionInfo, values);
        // Writes the same "{}" that insertEvent produces for an empty map, so readers see the same
        // pjson in both cases.
        values.put("pjson", "{}");
        database.insert("log", null, values);
        insertCount++;
    }

    /**
     * 加载待上传日志
     */
    public List<LogModel> loadPendingLogs() {
        // Returns null rather than an empty list when there is no context; on a database error the
        // list holds whatever rows were read before the failure.
        if (context == null) return null;
        SQLiteDatabase database = null;
        List<LogModel> resultList = new ArrayList<>();
        Cursor cursor = null;
        try {
            database = LogDatabase.getInstance(context).getWritableDatabase();
            database.beginTransaction();
            String uploadedSuccessString = "1";
            int MAX_UPLOAD_COUNT = 10;
            // The purge runs inside the same transaction as the reads, so rows that markUploaded
            // or markUploadAttempted flagged after the previous load are deleted here before the
            // next batch is read.
            database.delete("log",
                    "upload_status = ? or upload_count >= ? ",
                    new String[]{uploadedSuccessString, MAX_UPLOAD_COUNT + ""});
            // Reads up to 100 pending rows that are not duration rows, oldest id first.
            String sql = "select id, create_time, os_version, app_version, app_channel, net_work, guid, uid, type, pjson, upload_status, upload_count, create_uptime, new, new_version, cold, login, sdk_version, event_name, net_system  from log where upload_status = 0  and upload_count < 10  and type != 4  order by id limit 100";
            cursor = database.rawQuery(sql, null);

            // 先读取事件（非持续时长）
            while (cursor.moveToNext()) {
                readLogModel(cursor, resultList);
            }
            cursor.close();

            // 读取持续时长（保留最后一条不上传）
            sql = "select id, create_time, os_version, app_version, app_channel, net_work, guid, uid, type, pjson, upload_status, upload_count, create_uptime, new, new_version, cold, login, sdk_version, event_name, net_system  from log where upload_status = 0  and upload_count < 10  and type == 4  order by id limit 100";
            cursor = database.rawQuery(sql, null);
            // Only count - 1 duration rows are read, leaving out the highest-id row of this
            // result, which is the one updateDuration is still extending; for example, with three
            // pending duration rows only the first two are returned, and with one none is.
            int count = cursor.getCount();
            if (count > 1) {
                for (int i = 0; i < count - 1; i++) {
                    cursor.moveToPosition(i);
                    readLogModel(cursor, resultList);
                }
            }
            cursor.close();
            // Marking the transaction successful commits the purge; if an exception skips this
            // line, the deletes are rolled back when LogDatabase.closeTransaction runs in finally.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            IoUtils.closeQuietly(cursor);
            LogDatabase.closeTransaction(database);
        }
        return resultList;
    }

    public int getInsertCount() {
        return insertCount;
    }

    /**
     * 加载自定义事件（type=3）
     */
    public List<LogModel> loadCustomLogs() {
        // Same purge-then-read steps as loadPendingLogs, but only custom event rows (type 3) are
        // read, with no duration handling.
        if (context == null) return null;
        SQLiteDatabase database = null;
        List<LogModel> resultList = new ArrayList<>();
        Cursor cursor = null;
        try {
            database = LogDatabase.getInstance(context).getWritableDatabase();
            database.beginTransaction();
            String uploadedSuccessString = "1";
            int MAX_UPLOAD_COUNT = 10;
            database.delete("log",
                    "upload_status = ? or upload_count >= ? ",
                    new String[]{uploadedSuccessString, MAX_UPLOAD_COUNT + ""});
            String sql = "select id, create_time, os_version, app_version, app_channel, net_work, guid, uid, type, pjson, upload_status, upload_count, create_uptime, new, new_version, cold, login, sdk_version, event_name, net_system  from log where upload_status = 0  and upload_count < 10  and type == 3  order by id limit 100";
            cursor = database.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                readLogModel(cursor, resultList);
            }
            cursor.close();
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            IoUtils.closeQuietly(cursor);
            LogDatabase.closeTransaction(database);
        }
        return resultList;
    }

    // ==================== 系统统计 ====================

    /**
     * 记录启动事件
     */
    public void recordStartup(SessionInfo sessionInfo) {
        // Writes the startup row and a fresh duration row in one transaction, so either both are
        // committed or neither is.
        if (context == null) return;
        
        SQLiteDatabase database = null;
        String ssid = null;
        String bssid = null;
        
        try {
            database = LogDatabase.getInstance(context).getWritableDatabase();
            // Wi-Fi lookup failures are caught here, so they only leave SSID and BSSID out of
            // pjson instead of aborting the startup record.
            try {
                WifiManager wifi = (WifiManager) context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                if (wifi != null) {
                    WifiInfo info = wifi.getConnectionInfo();
                    if (info != null) {
                        ssid = info.getSSID();
                        bssid = info.getBSSID();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            database.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("type", 2);
            values.put("create_time", System.currentTimeMillis() / 1000);
            values.put("create_uptime", SystemClock.uptimeMillis() / 1000);
            
            // pjson is set only when an info provider exists, and it holds only the non-empty
            // values among appId, userId, appKey, SSID and BSSID.
            EventTracker.InfoProvider infoProvider = sessionInfo.infoProvider;
            if (infoProvider != null) {
                String appId = infoProvider.getAppId();
                String userId = sessionInfo.infoProvider.getUserId();
                String appKey = sessionInfo.infoProvider.getAppKey();
                JsonObject value = new JsonObject();
                if (!TextUtils.isEmpty(appId)) {
                    value.addProperty("appId", appId);
                }
                if (!TextUtils.isEmpty(userId)) {
                    value.addProperty("userId", userId);
                }
                if (!TextUtils.isEmpty(appKey)) {
                    value.addProperty("appKey", appKey);
                }
                if (!TextUtils.isEmpty(ssid)) {
                    value.addProperty("SSID", ssid);
                }
                if (!TextUtils.isEmpty(bssid)) {
                    value.addProperty("BSSID", bssid);
                }
                values.put("pjson", value.toString());
            }
            
            int currentVersionCode = SystemUtils.getVersionCode(this.context);
            int oldVersionCode = getSavedVersionCode(this.context);
            // For example, saved 0 and current 5 sets new = 1; saved 4 and current 5 sets
            // new_version = 1; saved 5 and current 5 sets neither.
            if (currentVersionCode > oldVersionCode) {
                if (oldVersionCode == 0) {
                    values.put("new", 1);
                } else {
                    values.put("new_version", 1);
                }
            }
            values.put("cold", coldPending);
            coldPending = 0;
            // The current version code is saved before the inserts, so a later startup at the same
            // version sets neither flag even if this transaction fails.
            saveVersionCode(context, SystemUtils.getVersionCode(context));
            putCommonValues(sessionInfo, values);
            
            database.insert("log", null, values);
            // A new ContentValues is used so the duration row does not carry over the startup
            // row's pjson, version flags or cold flag; its create_uptime marks the start that
            // updateDuration measures from.
            values = new ContentValues();
            values.put("type", 4);
            values.put("create_time", System.currentTimeMillis() / 1000);
            values.put("create_uptime", SystemClock.uptimeMillis() / 1000);
            putCommonValues(sessionInfo, values);
            database.insert("log", null, values);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            LogDatabase.closeTransaction(database);
        }
    }

    /**
     * 重置冷启动标记
     */
    public void resetColdPending() {
        // Makes the next recordStartup write cold = 1 again.
        this.coldPending = 1;
    }

    /**
     * 更新停留时间记录
     */
    public void updateDuration() {
        if (context == null) return;
        SQLiteDatabase database = LogDatabase.getInstance(context).getWritableDatabase();
        Cursor cursor = null;
        try {
            database.beginTransaction();
            // Picks the most recent duration row by id, whether or not it has been uploaded.
            cursor = database.rawQuery(
                    "select id, create_uptime from log where type = ? order by id desc limit 1"
                    , new String[]{String.valueOf(4)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                long insertId = cursor.getLong(0);
                long startTime = cursor.getLong(1);
                cursor.close();
                ContentValues contentValues = new ContentValues();
                // Both values are uptime seconds; for example, a create_uptime of 1000 and a
                // current uptime of 1090 store { "dur" : 90}.
                long duration = (SystemClock.uptimeMillis() / 1000) - startTime;
                // A zero or negative result, such as a second call within the same second, or an
                // uptime clock that restarted after a reboot and is now lower, leaves the row
                // unchanged.
                if (duration > 0) {
                    contentValues.put("pjson",
                            "{ "
                                    + "\"" + "dur" + "\""
                                    + " : "
                                    + duration
                                    + "}");
                    database.update("log", contentValues, "id = ?", new String[]{insertId + ""});
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            IoUtils.closeQuietly(cursor);
            LogDatabase.closeTransaction(database);
        }
    }

    public void resetInsertCount() {
        this.insertCount = 0;
    }

    /**
     * 标记上传尝试
     */
    public void markUploadAttempted(List<LogModel> logList) {
        // The new count comes from the model's uploadCount plus one, not from the current column
        // value, so a row whose model was read at 9 is stored as 10 and is purged on the next
        // load.
        if (context == null || logList == null) return;
        SQLiteDatabase database = null;
        try {
            database = LogDatabase.getInstance(context).getWritableDatabase();
            database.beginTransaction();
            for (LogModel log : logList) {
                ContentValues values = new ContentValues();
                values.put("upload_count", log.uploadCount + 1);
                database.update("log", values, "id = ?", new String[]{String.valueOf(log.id)});
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            LogDatabase.closeTransaction(database);
        }
    }

    /**
     * 标记上传成功（软删除）
     */
    public void markUploaded(List<LogModel> logList) {
        if (context == null || logList == null) return;
        SQLiteDatabase database = null;
        try {
            database = LogDatabase.getInstance(context).getWritableDatabase();
            database.beginTransaction();
            for (LogModel log : logList) {
                ContentValues values = new ContentValues();
                // Rows are only flagged here; the next loadPendingLogs or loadCustomLogs call
                // deletes them.
                values.put("upload_status", "1");
                database.update("log", values, "id = ?", new String[]{String.valueOf(log.id)});
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            LogDatabase.closeTransaction(database);
        }
    }
}
