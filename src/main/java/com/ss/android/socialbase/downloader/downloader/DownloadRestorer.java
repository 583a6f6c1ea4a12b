/*
 * Extends DownloadInfoDao with a restore step that takes int-keyed sparse arrays of download info
 * and chunk lists plus a callback; the factory returns SqlDownloadCacheAidlWrapper as this type.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.cache.RestoreCallback;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

public interface DownloadRestorer extends DownloadInfoDao {

    void onRestore(SparseArray<DownloadInfo> downloads, SparseArray<List<DownloadChunk>> chunks, RestoreCallback callback);

}
