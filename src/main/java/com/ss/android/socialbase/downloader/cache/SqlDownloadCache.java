package com.ss.android.socialbase.downloader.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.DownloadRestorer;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.segment.Segment;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SQLite store of downloads (table downloader, from DownloadInfo's fields), their chunks
 * (downloadChunk, DownloadChunk's columns) and segments (segments, as JSON). The controller's
 * status writes come under lookup names: findInfoByGroup start (1), findInfoByIdAndNames
 * connected (3), findInfoByIdAndLength progress, findInfoByStatus pause (-2), findInfoByIdAndTime
 * retry (-2), findInfoByIdAndSize error (-1), findInfoByFlag interrupted, findInfoByIdAndOffset
 * completed (-3), getDownloadInfoById file deleted (-7); isIdCompleted drops the task's data and
 * removeById its chunks.
 */
public class SqlDownloadCache implements DownloadRestorer {
    private static final String INFO = "downloader";
    private static final String CHUNK = "downloadChunk";
    private static final String SEGMENTS = "segments";
    private final SQLiteOpenHelper helper;

    public SqlDownloadCache(Context context) {
        helper = new SQLiteOpenHelper(context, "downloader.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + INFO + " (_id INTEGER PRIMARY KEY, url TEXT, name TEXT, title TEXT,"
                        + " savePath TEXT, tempPath TEXT, mimeType TEXT, extra TEXT, status INTEGER,"
                        + " curBytes INTEGER, totalBytes INTEGER, chunkCount INTEGER, onlyWifi INTEGER,"
                        + " showNotification INTEGER, forceShowNotification INTEGER, downloadSettings TEXT)");
                db.execSQL("CREATE TABLE " + CHUNK + " (_id INTEGER, chunkIndex INTEGER, startOffset INTEGER,"
                        + " curOffset INTEGER, endOffset INTEGER, chunkContentLen INTEGER, hostChunkIndex INTEGER,"
                        + " PRIMARY KEY (_id, chunkIndex, hostChunkIndex))");
                db.execSQL("CREATE TABLE " + SEGMENTS + " (_id INTEGER PRIMARY KEY, info TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void close() {
        helper.close();
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    private DownloadInfo update(int id, ContentValues values) {
        db().update(INFO, values, "_id = ?", new String[]{String.valueOf(id)});
        return getInfoByIdOnly(id);
    }

    private DownloadInfo setStatus(int id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        return update(id, values);
    }

    private DownloadInfo setStatus(int id, int status, long curBytes) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("curBytes", curBytes);
        return update(id, values);
    }

    private List<DownloadInfo> queryInfos(String selection, String... args) {
        List<DownloadInfo> result = new ArrayList<>();
        Cursor cursor = db().query(INFO, null, selection, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                result.add(new DownloadInfo(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    @Override
    public void saveDownloadInfo(DownloadInfo info) {
        insertOrUpdateInfo(info);
    }

    @Override
    public void updateProgress(int id, int chunkIndex, int hostChunkIndex, long offset) {
        ContentValues values = new ContentValues();
        values.put("curOffset", offset);
        db().update(CHUNK, values, "_id = ? AND chunkIndex = ? AND hostChunkIndex = ?",
                new String[]{String.valueOf(id), String.valueOf(chunkIndex), String.valueOf(hostChunkIndex)});
    }

    @Override
    public void updateProgress(int id, long curBytes) {
        ContentValues values = new ContentValues();
        values.put("curBytes", curBytes);
        update(id, values);
        DownloadInfo info = getInfoByIdOnly(id);
        if (info != null && info.getChunkCount() <= 1) {
            ContentValues chunk = new ContentValues();
            chunk.put("curOffset", curBytes);
            db().update(CHUNK, chunk, "_id = ? AND chunkIndex = 0", new String[]{String.valueOf(id)});
        }
    }

    @Override
    public void updateSegmentStatus(int id, int chunkIndex, int hostChunkIndex, int newChunkIndex) {
        ContentValues values = new ContentValues();
        values.put("chunkIndex", newChunkIndex);
        db().update(CHUNK, values, "_id = ? AND chunkIndex = ? AND hostChunkIndex = ?",
                new String[]{String.valueOf(id), String.valueOf(chunkIndex), String.valueOf(hostChunkIndex)});
    }

    @Override
    public DownloadInfo getDownloadInfoById(int id) {
        return setStatus(id, -7);
    }

    @Override
    public void saveSegments(int id, List<DownloadChunk> chunks) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.delete(CHUNK, "_id = ?", new String[]{String.valueOf(id)});
            if (chunks != null) {
                for (DownloadChunk chunk : chunks) {
                    db.insertWithOnConflict(CHUNK, null, chunk.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void insertSegment(DownloadChunk chunk) {
        if (chunk != null) {
            db().insertWithOnConflict(CHUNK, null, chunk.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    @Override
    public Map<Long, Segment> getSegmentMap(int id) {
        Map<Long, Segment> map = new HashMap<>();
        List<Segment> list = getSegmentList(id);
        if (list != null) {
            for (Segment segment : list) {
                map.put(segment.getStartOffset(), segment);
            }
        }
        return map;
    }

    @Override
    public void deleteSegments(int id) {
        db().delete(CHUNK, "_id = ?", new String[]{String.valueOf(id)});
        db().delete(SEGMENTS, "_id = ?", new String[]{String.valueOf(id)});
    }

    @Override
    public List<Segment> getSegmentList(int id) {
        Cursor cursor = db().query(SEGMENTS, new String[]{"info"}, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            JSONArray array = new JSONArray(cursor.getString(0));
            List<Segment> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(new Segment(array.getJSONObject(i)));
            }
            return list;
        } catch (JSONException e) {
            return null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public DownloadInfo findInfoByIdAndTime(int id, long curBytes) {
        return setStatus(id, -2, curBytes);
    }

    @Override
    public void deleteSegment(DownloadChunk chunk) {
        if (chunk != null) {
            db().delete(CHUNK, "_id = ? AND chunkIndex = ? AND hostChunkIndex = ?", new String[]{
                    String.valueOf(chunk.getRowId()), String.valueOf(chunk.getChunkIndex()), String.valueOf(chunk.getHostChunkIndex())});
        }
    }

    @Override
    public DownloadInfo findInfoByIdAndChunk(int id, int chunkCount) {
        ContentValues values = new ContentValues();
        values.put("chunkCount", chunkCount);
        return update(id, values);
    }

    @Override
    public List<DownloadInfo> listInfosByUrl(String url) {
        return queryInfos("url = ?", url);
    }

    @Override
    public void updateSegments(int id, List<DownloadChunk> chunks) {
        saveSegments(id, chunks);
    }

    @Override
    public boolean updateSegmentMap(int id, Map<Long, Segment> segmentMap) {
        JSONArray array = new JSONArray();
        try {
            for (Segment segment : segmentMap.values()) {
                array.put(segment.toJson());
            }
        } catch (JSONException e) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("info", array.toString());
        return db().insertWithOnConflict(SEGMENTS, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    @Override
    public boolean insertOrUpdateInfo(DownloadInfo info) {
        if (info == null) {
            return false;
        }
        return db().insertWithOnConflict(INFO, null, info.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    @Override
    public void updateSegmentBytes(int id, int chunkIndex, long offset) {
        ContentValues values = new ContentValues();
        values.put("curOffset", offset);
        db().update(CHUNK, values, "_id = ? AND chunkIndex = ? AND hostChunkIndex = -1",
                new String[]{String.valueOf(id), String.valueOf(chunkIndex)});
    }

    @Override
    public DownloadInfo findInfoByIdAndLength(int id, long curBytes) {
        ContentValues values = new ContentValues();
        values.put("curBytes", curBytes);
        return update(id, values);
    }

    @Override
    public DownloadInfo findInfoByIdAndNames(int id, long totalBytes, String mimeType, String name) {
        ContentValues values = new ContentValues();
        values.put("status", 3);
        values.put("totalBytes", totalBytes);
        values.put("mimeType", mimeType);
        // As the controller does, an empty name keeps the stored one.
        if (!TextUtils.isEmpty(name)) {
            values.put("name", name);
        }
        return update(id, values);
    }

    @Override
    public DownloadInfo getInfoByIdOnly(int id) {
        List<DownloadInfo> list = queryInfos("_id = ?", String.valueOf(id));
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<DownloadInfo> listAllInfos() {
        return queryInfos(null);
    }

    @Override
    public List<DownloadInfo> listInfosByName(String name) {
        return queryInfos("name = ?", name);
    }

    @Override
    public DownloadInfo findInfoByIdAndSize(int id, long curBytes) {
        return setStatus(id, -1, curBytes);
    }

    @Override
    public void clearAll() {
        db().delete(INFO, null, null);
        db().delete(CHUNK, null, null);
        db().delete(SEGMENTS, null, null);
    }

    @Override
    public List<DownloadInfo> listInfosByPath(String path) {
        return queryInfos("savePath = ?", path);
    }

    @Override
    public List<DownloadChunk> getSegmentsById(int id) {
        List<DownloadChunk> result = new ArrayList<>();
        Cursor cursor = db().query(CHUNK, null, "_id = ?", new String[]{String.valueOf(id)}, null, null, "chunkIndex");
        try {
            while (cursor.moveToNext()) {
                result.add(new DownloadChunk(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    @Override
    public DownloadInfo findInfoByIdAndOffset(int id, long totalBytes) {
        ContentValues values = new ContentValues();
        values.put("status", -3);
        values.put("curBytes", totalBytes);
        values.put("totalBytes", totalBytes);
        return update(id, values);
    }

    @Override
    public boolean hasPendingInfos() {
        return !queryInfos("status = ?", "-2").isEmpty();
    }

    @Override
    public List<DownloadInfo> listInfosByMime(String mimeType) {
        return queryInfos("mimeType = ?", mimeType);
    }

    @Override
    public void removeById(int id) {
        db().delete(CHUNK, "_id = ?", new String[]{String.valueOf(id)});
    }

    @Override
    public boolean hasRunningInfos() {
        return !queryInfos("status > 0 AND status < 8").isEmpty();
    }

    @Override
    public boolean isIdPaused(int id) {
        DownloadInfo info = getInfoByIdOnly(id);
        return info != null && info.getStatus() == -2;
    }

    @Override
    public boolean isIdCompleted(int id) {
        deleteSegments(id);
        return db().delete(INFO, "_id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    @Override
    public DownloadInfo findInfoByStatus(int id) {
        return setStatus(id, -2);
    }

    @Override
    public DownloadInfo findInfoByFlag(int id) {
        return setStatus(id, 7);
    }

    @Override
    public DownloadInfo findInfoByGroup(int id) {
        return setStatus(id, 1);
    }

    @Override
    public void onRestore(SparseArray<DownloadInfo> downloads, SparseArray<List<DownloadChunk>> chunks, RestoreCallback callback) {
        for (DownloadInfo info : listAllInfos()) {
            downloads.put(info.getId(), info);
            chunks.put(info.getId(), getSegmentsById(info.getId()));
        }
        if (callback != null) {
            callback.onComplete();
        }
    }
}
