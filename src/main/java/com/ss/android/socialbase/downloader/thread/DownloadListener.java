/*
 * Declares the callbacks a download worker uses to report failure, responses, interruption, status
 * changes and completion, to decide whether and how to retry after an error, to look up a chunk by
 * id, and to sleep or check a read timeout; it fixes no call order or implementation.
 */
package com.ss.android.socialbase.downloader.thread;

import net.melnovio.monitor.StreamResponse;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.DownloadFlowException;
import com.ss.android.socialbase.downloader.exception.ErrorHandleResult;
import com.ss.android.socialbase.downloader.model.DownloadChunk;

public interface DownloadListener {

     void onFailure(BaseException baseException);

     void onResponse(StreamResponse response) ;

     void resumeDownload(String url, StreamResponse response, long instantRangeBytes) throws BaseException, DownloadFlowException;

     void onInterrupted(BaseException baseException) ;

     ErrorHandleResult handleFailure(BaseException baseException, long currentTotalWrote) ;

     boolean shouldRetry(BaseException baseException) ;

     ErrorHandleResult handleError(DownloadChunk downloadChunk, BaseException baseException, long confirmBytesCount);

     void onStatusChange(BaseException preException, boolean fakeConnected) ;

     void onTaskDone(ChunkListener listener) ;

     DownloadChunk getDownloadInfo(int chunkId) ;

     /**
      * Both waiting helpers may throw BaseException, which lets the implementation abort the
      * calling loop.
      */
     void sleepFor(long sleepTime) throws BaseException ;

     boolean isTimedOut(long readTime) throws BaseException ;
}
