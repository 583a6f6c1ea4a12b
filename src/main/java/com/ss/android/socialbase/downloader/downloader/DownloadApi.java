package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * The engine's calls as another process makes them.
 */
public interface DownloadApi {
    void updateSubChunk(int id, int chunkIndex, int hostChunkIndex, long offset);

    void updateChunk(int id, int chunkIndex, long offset);

    boolean updateDownloadInfo(DownloadInfo info);
}
