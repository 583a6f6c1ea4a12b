package com.ss.android.socialbase.downloader.impls;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.DownloadInfoDao;
import com.ss.android.socialbase.downloader.downloader.DownloadRestorer;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.segment.Segment;

import java.util.List;
import java.util.Map;

/**
 * The engine's store: reads come from the memory copy, which the restorer fills when its restore
 * completes (a task the engine already holds keeps its own info); writes go to both, and what the
 * memory took before the store could (a task the restore didn't bring) is handed to it then.
 */
public class CompositeDownloadCache implements DownloadInfoDao {
    private final MemoryDownloadCache memory = new MemoryDownloadCache();
    private final DownloadRestorer restorer;

    public CompositeDownloadCache(DownloadRestorer restorer) {
        this.restorer = restorer;
        final SparseArray<DownloadInfo> infos = new SparseArray<>();
        final SparseArray<List<DownloadChunk>> chunks = new SparseArray<>();
        restorer.onRestore(infos, chunks, () -> {
            for (int i = 0; i < infos.size(); i++) {
                int id = infos.keyAt(i);
                if (memory.getInfoByIdOnly(id) == null) {
                    memory.saveDownloadInfo(infos.valueAt(i));
                    if (chunks.get(id) != null) {
                        memory.saveSegments(id, chunks.get(id));
                    }
                }
            }
            for (DownloadInfo held : memory.listAllInfos()) {
                if (infos.get(held.getId()) == null) {
                    restorer.saveDownloadInfo(held);
                    restorer.saveSegments(held.getId(), memory.getSegmentsById(held.getId()));
                }
            }
        });
    }

    public MemoryDownloadCache getMemoryCache() {
        return memory;
    }

    public DownloadRestorer getDownloadRestorer() {
        return restorer;
    }

    @Override
    public void saveDownloadInfo(DownloadInfo info) {
        memory.saveDownloadInfo(info);
        restorer.saveDownloadInfo(info);
    }

    @Override
    public void updateProgress(int threadIndex, int status, int offset, long bytesDownloaded) {
        memory.updateProgress(threadIndex, status, offset, bytesDownloaded);
        restorer.updateProgress(threadIndex, status, offset, bytesDownloaded);
    }

    @Override
    public void updateProgress(int id, long curBytes) {
        memory.updateProgress(id, curBytes);
        restorer.updateProgress(id, curBytes);
    }

    @Override
    public void updateSegmentStatus(int threadIndex, int status, int offset, int chunkIndex) {
        memory.updateSegmentStatus(threadIndex, status, offset, chunkIndex);
        restorer.updateSegmentStatus(threadIndex, status, offset, chunkIndex);
    }

    @Override
    public DownloadInfo getDownloadInfoById(int id) {
        DownloadInfo result = memory.getDownloadInfoById(id);
        restorer.getDownloadInfoById(id);
        return result;
    }

    @Override
    public void saveSegments(int threadIndex, List<DownloadChunk> chunks) {
        memory.saveSegments(threadIndex, chunks);
        restorer.saveSegments(threadIndex, chunks);
    }

    @Override
    public void insertSegment(DownloadChunk chunk) {
        memory.insertSegment(chunk);
        restorer.insertSegment(chunk);
    }

    @Override
    public Map<Long, Segment> getSegmentMap(int segmentCount) {
        return memory.getSegmentMap(segmentCount);
    }

    @Override
    public void deleteSegments(int count) {
        memory.deleteSegments(count);
        restorer.deleteSegments(count);
    }

    @Override
    public List<Segment> getSegmentList(int id) {
        return memory.getSegmentList(id);
    }

    @Override
    public DownloadInfo findInfoByIdAndTime(int id, long endBytes) {
        DownloadInfo result = memory.findInfoByIdAndTime(id, endBytes);
        restorer.findInfoByIdAndTime(id, endBytes);
        return result;
    }

    @Override
    public void deleteSegment(DownloadChunk chunk) {
        memory.deleteSegment(chunk);
        restorer.deleteSegment(chunk);
    }

    @Override
    public DownloadInfo findInfoByIdAndChunk(int id, int chunkIndex) {
        DownloadInfo result = memory.findInfoByIdAndChunk(id, chunkIndex);
        restorer.findInfoByIdAndChunk(id, chunkIndex);
        return result;
    }

    @Override
    public List<DownloadInfo> listInfosByUrl(String url) {
        return memory.listInfosByUrl(url);
    }

    @Override
    public void updateSegments(int threadIndex, List<DownloadChunk> chunks) {
        memory.updateSegments(threadIndex, chunks);
        restorer.updateSegments(threadIndex, chunks);
    }

    @Override
    public boolean updateSegmentMap(int threadIndex, Map<Long, Segment> segmentMap) {
        boolean result = memory.updateSegmentMap(threadIndex, segmentMap);
        restorer.updateSegmentMap(threadIndex, segmentMap);
        return result;
    }

    @Override
    public boolean insertOrUpdateInfo(DownloadInfo info) {
        boolean result = memory.insertOrUpdateInfo(info);
        restorer.insertOrUpdateInfo(info);
        return result;
    }

    @Override
    public void updateSegmentBytes(int threadIndex, int segmentCount, long bytesDownloaded) {
        memory.updateSegmentBytes(threadIndex, segmentCount, bytesDownloaded);
        restorer.updateSegmentBytes(threadIndex, segmentCount, bytesDownloaded);
    }

    @Override
    public DownloadInfo findInfoByIdAndLength(int id, long totalBytes) {
        DownloadInfo result = memory.findInfoByIdAndLength(id, totalBytes);
        restorer.findInfoByIdAndLength(id, totalBytes);
        return result;
    }

    @Override
    public DownloadInfo findInfoByIdAndNames(int id, long createTime, String notificationTitle, String notificationDesc) {
        DownloadInfo result = memory.findInfoByIdAndNames(id, createTime, notificationTitle, notificationDesc);
        restorer.findInfoByIdAndNames(id, createTime, notificationTitle, notificationDesc);
        return result;
    }

    @Override
    public DownloadInfo getInfoByIdOnly(int id) {
        return memory.getInfoByIdOnly(id);
    }

    @Override
    public List<DownloadInfo> listAllInfos() {
        return memory.listAllInfos();
    }

    @Override
    public List<DownloadInfo> listInfosByName(String name) {
        return memory.listInfosByName(name);
    }

    @Override
    public DownloadInfo findInfoByIdAndSize(int id, long size) {
        DownloadInfo result = memory.findInfoByIdAndSize(id, size);
        restorer.findInfoByIdAndSize(id, size);
        return result;
    }

    @Override
    public void clearAll() {
        memory.clearAll();
        restorer.clearAll();
    }

    @Override
    public List<DownloadInfo> listInfosByPath(String path) {
        return memory.listInfosByPath(path);
    }

    @Override
    public List<DownloadChunk> getSegmentsById(int segmentId) {
        return memory.getSegmentsById(segmentId);
    }

    @Override
    public DownloadInfo findInfoByIdAndOffset(int id, long startBytes) {
        DownloadInfo result = memory.findInfoByIdAndOffset(id, startBytes);
        restorer.findInfoByIdAndOffset(id, startBytes);
        return result;
    }

    @Override
    public boolean hasPendingInfos() {
        return memory.hasPendingInfos();
    }

    @Override
    public List<DownloadInfo> listInfosByMime(String mimeType) {
        return memory.listInfosByMime(mimeType);
    }

    @Override
    public void removeById(int id) {
        memory.removeById(id);
        restorer.removeById(id);
    }

    @Override
    public boolean hasRunningInfos() {
        return memory.hasRunningInfos();
    }

    @Override
    public boolean isIdPaused(int id) {
        return memory.isIdPaused(id);
    }

    @Override
    public boolean isIdCompleted(int id) {
        boolean result = memory.isIdCompleted(id);
        restorer.isIdCompleted(id);
        return result;
    }

    @Override
    public DownloadInfo findInfoByStatus(int status) {
        DownloadInfo result = memory.findInfoByStatus(status);
        restorer.findInfoByStatus(status);
        return result;
    }

    @Override
    public DownloadInfo findInfoByFlag(int flag) {
        DownloadInfo result = memory.findInfoByFlag(flag);
        restorer.findInfoByFlag(flag);
        return result;
    }

    @Override
    public DownloadInfo findInfoByGroup(int group) {
        DownloadInfo result = memory.findInfoByGroup(group);
        restorer.findInfoByGroup(group);
        return result;
    }
}
