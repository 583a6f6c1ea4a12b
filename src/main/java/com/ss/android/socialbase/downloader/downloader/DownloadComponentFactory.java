/*
 * Implements the DownloadCallbacks factory of DownloadProvider2, handing out a SQL-backed
 * restorer, a service handler and a task handler; every call builds a new instance, so callers
 * never share one.
 */
package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.cache.SqlDownloadCacheAidlWrapper;
import com.ss.android.socialbase.downloader.impls.DownloadServiceImpl;
import com.ss.android.socialbase.downloader.impls.DownloadServiceFacade;

class DownloadComponentFactory implements DownloadProvider2.DownloadCallbacks {

    @Override
    public DownloadRestorer createRestorer(DownloadProvider2.DownloadCallbacks.ErrorListener errorListener) {
        SqlDownloadCacheAidlWrapper sqlProvider = new SqlDownloadCacheAidlWrapper();
        // The error listener is attached before the wrapper is returned, so the caller gets a
        // restorer already wired to report errors.
        sqlProvider.setListener(errorListener);
        return sqlProvider;
    }

    @Override
    public DownloadServiceHandler createServiceHandler() {
        return new DownloadServiceImpl();
    }

    @Override
    public DownloadApi createTaskHandler() {
        return new DownloadServiceFacade();
    }

}
