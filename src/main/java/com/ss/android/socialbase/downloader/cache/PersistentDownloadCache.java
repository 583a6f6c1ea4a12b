package com.ss.android.socialbase.downloader.cache;

import com.ss.android.socialbase.downloader.downloader.DownloadInfoDao;

/**
 * A store kept by the download process; other processes write to it through its proxy.
 */
public interface PersistentDownloadCache extends DownloadInfoDao {
}
