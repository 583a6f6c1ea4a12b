/*
 * Declares a fluent builder for a download task: each setter returns a TaskBuilder so calls can be
 * chained, and execute, which returns nothing, starts the configured task. The listener, network
 * request, retry, header, cache, chunk and progress setters mark their parameters @NonNull.
 */
package download.config;

import download.config.progress.ProgressListener;
import download.config.types.CacheStrategy2;
import download.config.types.ChunkStrategy;
import download.config.types.DownloadListener;
import download.config.types.HeaderProvider;
import download.config.types.NetworkRequest2;
import download.config.types.RetryPolicy;
import download.config.types.SpeedLimit;

import androidx.annotation.NonNull;

/**
 * 任务构建器接口
 */
public interface TaskBuilder {


    TaskBuilder setDownloadListener(@NonNull DownloadListener listener);

    TaskBuilder setDownloadInfo(com.ss.android.socialbase.downloader.downloader.OooO0O0 info);

    TaskBuilder setNetworkRequest(@NonNull NetworkRequest2 networkRequest);

    TaskBuilder setRetryPolicy(@NonNull RetryPolicy retryPolicy);

    TaskBuilder setHeaderProvider(@NonNull HeaderProvider headerProvider);

    TaskBuilder setCacheStrategy(@NonNull CacheStrategy2 strategy);

    TaskBuilder setSpeedLimit(SpeedLimit sec);

    TaskBuilder setChunkStrategy(@NonNull ChunkStrategy strategy);

    TaskBuilder setProgressListener(@NonNull ProgressListener listener);

    TaskBuilder setTag(String tag);

    /**
     * 开始执行任务
     */
    void execute();
}
