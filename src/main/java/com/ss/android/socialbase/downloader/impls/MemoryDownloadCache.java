package com.ss.android.socialbase.downloader.impls;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.DownloadInfoDao;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.segment.Segment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-process copy of the store. The engine works on the very info and chunk objects kept
 * here, so the status writes only hand the info back.
 */
public class MemoryDownloadCache implements DownloadInfoDao {
    private final SparseArray<DownloadInfo> infos = new SparseArray<>();
    private final SparseArray<List<DownloadChunk>> chunks = new SparseArray<>();
    private final SparseArray<List<Segment>> segments = new SparseArray<>();

    public SparseArray<DownloadInfo> getInfos() {
        return infos;
    }

    public SparseArray<List<DownloadChunk>> getChunks() {
        return chunks;
    }

    private synchronized DownloadInfo info(int id) {
        return infos.get(id);
    }

    private synchronized DownloadChunk chunk(int id, int chunkIndex) {
        List<DownloadChunk> list = chunks.get(id);
        if (list != null) {
            for (DownloadChunk chunk : list) {
                if (chunk != null && chunk.getChunkIndex() == chunkIndex) {
                    return chunk;
                }
            }
        }
        return null;
    }

    private List<DownloadInfo> filter(String field, String value) {
        List<DownloadInfo> result = new ArrayList<>();
        synchronized (this) {
            for (int i = 0; i < infos.size(); i++) {
                DownloadInfo info = infos.valueAt(i);
                String v = field.equals("url") ? info.getUrl() : field.equals("name") ? info.getName()
                        : field.equals("path") ? info.getSavePath() : info.getMimeType();
                if (value != null && value.equals(v)) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    @Override
    public synchronized void saveDownloadInfo(DownloadInfo info) {
        if (info != null) infos.put(info.getId(), info);
    }

    @Override
    public void updateProgress(int id, int chunkIndex, int hostChunkIndex, long offset) {
        DownloadChunk chunk = chunk(id, hostChunkIndex >= 0 ? hostChunkIndex : chunkIndex);
        if (chunk != null && hostChunkIndex >= 0 && chunk.getChunkList() != null) {
            for (DownloadChunk sub : chunk.getChunkList()) {
                if (sub != null && sub.getChunkIndex() == chunkIndex) chunk = sub;
            }
        }
        if (chunk != null) chunk.setCurOffset(offset);
    }

    @Override
    public void updateProgress(int id, long curBytes) {
        DownloadInfo info = info(id);
        if (info != null && info.getChunkCount() <= 1) {
            DownloadChunk chunk = chunk(id, 0);
            if (chunk != null) chunk.setCurOffset(curBytes);
        }
    }

    @Override
    public void updateSegmentStatus(int id, int chunkIndex, int hostChunkIndex, int newChunkIndex) {
        DownloadChunk chunk = chunk(id, hostChunkIndex >= 0 ? hostChunkIndex : chunkIndex);
        if (chunk != null && hostChunkIndex >= 0) {
            DownloadChunk host = chunk;
            chunk = null;
            if (host.getChunkList() != null) {
                for (DownloadChunk sub : host.getChunkList()) {
                    if (sub != null && sub.getChunkIndex() == chunkIndex) chunk = sub;
                }
            }
        }
        if (chunk != null) chunk.setChunkIndex(newChunkIndex);
    }

    @Override
    public DownloadInfo getDownloadInfoById(int id) {
        return info(id);
    }

    @Override
    public synchronized void saveSegments(int id, List<DownloadChunk> list) {
        chunks.put(id, list == null ? new ArrayList<DownloadChunk>() : new ArrayList<>(list));
    }

    @Override
    public synchronized void insertSegment(DownloadChunk chunk) {
        if (chunk == null) return;
        List<DownloadChunk> list = chunks.get(chunk.getRowId());
        if (list == null) {
            list = new ArrayList<>();
            chunks.put(chunk.getRowId(), list);
        }
        list.add(chunk);
    }

    @Override
    public synchronized Map<Long, Segment> getSegmentMap(int id) {
        Map<Long, Segment> map = new HashMap<>();
        List<Segment> list = segments.get(id);
        if (list != null) {
            for (Segment segment : list) map.put(segment.getStartOffset(), segment);
        }
        return map;
    }

    @Override
    public synchronized void deleteSegments(int id) {
        chunks.remove(id);
        segments.remove(id);
    }

    @Override
    public synchronized List<Segment> getSegmentList(int id) {
        return segments.get(id);
    }

    @Override
    public DownloadInfo findInfoByIdAndTime(int id, long curBytes) {
        return info(id);
    }

    @Override
    public synchronized void deleteSegment(DownloadChunk chunk) {
        List<DownloadChunk> list = chunk == null ? null : chunks.get(chunk.getRowId());
        if (list != null) list.remove(chunk);
    }

    @Override
    public DownloadInfo findInfoByIdAndChunk(int id, int chunkCount) {
        return info(id);
    }

    @Override
    public List<DownloadInfo> listInfosByUrl(String url) {
        return filter("url", url);
    }

    @Override
    public void updateSegments(int id, List<DownloadChunk> list) {
        saveSegments(id, list);
    }

    @Override
    public synchronized boolean updateSegmentMap(int id, Map<Long, Segment> segmentMap) {
        segments.put(id, segmentMap == null ? null : new ArrayList<>(segmentMap.values()));
        return true;
    }

    @Override
    public boolean insertOrUpdateInfo(DownloadInfo info) {
        saveDownloadInfo(info);
        return info != null;
    }

    @Override
    public void updateSegmentBytes(int id, int chunkIndex, long offset) {
        DownloadChunk chunk = chunk(id, chunkIndex);
        if (chunk != null) chunk.setCurOffset(offset);
    }

    @Override
    public DownloadInfo findInfoByIdAndLength(int id, long curBytes) {
        return info(id);
    }

    @Override
    public DownloadInfo findInfoByIdAndNames(int id, long totalBytes, String mimeType, String name) {
        return info(id);
    }

    @Override
    public DownloadInfo getInfoByIdOnly(int id) {
        return info(id);
    }

    @Override
    public synchronized List<DownloadInfo> listAllInfos() {
        List<DownloadInfo> result = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) result.add(infos.valueAt(i));
        return result;
    }

    @Override
    public List<DownloadInfo> listInfosByName(String name) {
        return filter("name", name);
    }

    @Override
    public DownloadInfo findInfoByIdAndSize(int id, long curBytes) {
        return info(id);
    }

    @Override
    public synchronized void clearAll() {
        infos.clear();
        chunks.clear();
        segments.clear();
    }

    @Override
    public List<DownloadInfo> listInfosByPath(String path) {
        return filter("path", path);
    }

    @Override
    public synchronized List<DownloadChunk> getSegmentsById(int id) {
        return chunks.get(id);
    }

    @Override
    public DownloadInfo findInfoByIdAndOffset(int id, long totalBytes) {
        return info(id);
    }

    @Override
    public synchronized boolean hasPendingInfos() {
        for (int i = 0; i < infos.size(); i++) {
            if (infos.valueAt(i).getStatus() == -2) return true;
        }
        return false;
    }

    @Override
    public List<DownloadInfo> listInfosByMime(String mimeType) {
        return filter("mime", mimeType);
    }

    @Override
    public synchronized void removeById(int id) {
        chunks.remove(id);
    }

    @Override
    public synchronized boolean hasRunningInfos() {
        for (int i = 0; i < infos.size(); i++) {
            if (infos.valueAt(i).isDownloading()) return true;
        }
        return false;
    }

    @Override
    public boolean isIdPaused(int id) {
        DownloadInfo info = info(id);
        return info != null && info.getStatus() == -2;
    }

    @Override
    public synchronized boolean isIdCompleted(int id) {
        boolean had = infos.get(id) != null;
        infos.remove(id);
        chunks.remove(id);
        segments.remove(id);
        return had;
    }

    @Override
    public DownloadInfo findInfoByStatus(int id) {
        return info(id);
    }

    @Override
    public DownloadInfo findInfoByFlag(int id) {
        return info(id);
    }

    @Override
    public DownloadInfo findInfoByGroup(int id) {
        return info(id);
    }
}
