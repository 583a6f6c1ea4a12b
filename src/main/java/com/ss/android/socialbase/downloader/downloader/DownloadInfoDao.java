/*
 * Storage contract for download records (DownloadInfo) and their parts (DownloadChunk lists, and
 * Segment lists or maps keyed by Long). It covers writes of whole records and chunk lists, lookups
 * by id paired with a second key, listings by url, name, path or mime type, removals, and boolean
 * state queries. DownloadStateController gets an instance from DownloadProvider2 and calls one or
 * more of these methods around most status changes, catching SQLiteException around several of
 * them.
 */
package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.segment.Segment;

import java.util.List;
import java.util.Map;

public interface DownloadInfoDao {
    void saveDownloadInfo(DownloadInfo info);

    void updateProgress(int threadIndex, int status, int offset, long bytesDownloaded);

    /**
     * The stored byte count of a download; with one chunk, that chunk's offset too.
     */
    void updateProgress(int id, long curBytes);

    void updateSegmentStatus(int threadIndex, int status, int offset, int chunkIndex);

    DownloadInfo getDownloadInfoById(int id);

    void saveSegments(int threadIndex, List<DownloadChunk> chunks);

    void insertSegment(DownloadChunk chunk);

    /**
     * Segments come back keyed by a Long; callers pass the result back through updateSegmentMap.
     */
    Map<Long, Segment> getSegmentMap(int segmentCount);

    void deleteSegments(int count);

    List<Segment> getSegmentList(int id);

    /**
     * DownloadStateController passes the download's current byte count as the second argument.
     */
    DownloadInfo findInfoByIdAndTime(int id, long endBytes);

    void deleteSegment(DownloadChunk chunk);

    DownloadInfo findInfoByIdAndChunk(int id, int chunkIndex);

    List<DownloadInfo> listInfosByUrl(String url);

    void updateSegments(int threadIndex, List<DownloadChunk> chunks);

    /**
     * Returns a boolean result, unlike the void chunk writers above.
     */
    boolean updateSegmentMap(int threadIndex, Map<Long, Segment> segmentMap);

    /**
     * DownloadStateController calls this after status 11 and again after each completion handler
     * that runs, so the stored record follows every handler's changes.
     */
    boolean insertOrUpdateInfo(DownloadInfo info);

    void updateSegmentBytes(int threadIndex, int segmentCount, long bytesDownloaded);

    DownloadInfo findInfoByIdAndLength(int id, long totalBytes);

    DownloadInfo findInfoByIdAndNames(int id, long createTime, String notificationTitle, String notificationDesc);

    DownloadInfo getInfoByIdOnly(int id);

    List<DownloadInfo> listAllInfos();

    List<DownloadInfo> listInfosByName(String name);

    DownloadInfo findInfoByIdAndSize(int id, long size);

    void clearAll();

    List<DownloadInfo> listInfosByPath(String path);

    List<DownloadChunk> getSegmentsById(int segmentId);

    /**
     * DownloadStateController passes the total byte count here on completion, just before
     * removeById.
     */
    DownloadInfo findInfoByIdAndOffset(int id, long startBytes);

    boolean hasPendingInfos();

    List<DownloadInfo> listInfosByMime(String mimeType);

    void removeById(int id);

    boolean hasRunningInfos();

    boolean isIdPaused(int id);

    boolean isIdCompleted(int id);

    DownloadInfo findInfoByStatus(int status);

    DownloadInfo findInfoByFlag(int flag);

    DownloadInfo findInfoByGroup(int group);
}
