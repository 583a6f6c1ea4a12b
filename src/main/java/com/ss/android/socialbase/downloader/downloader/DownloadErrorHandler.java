/*
 * Declares how a download decides on retries and turns throwables into a DetailedException, and
 * supplies a do-nothing implementation for when no handling is configured.
 */
package com.ss.android.socialbase.downloader.downloader;

import download.config.types.RetryPolicy;

import com.ss.android.socialbase.downloader.exception.DetailedException;

public interface DownloadErrorHandler {

    DownloadConfig getDownloadConfig();

    boolean canRetry();

    RetryPolicy getRetryPolicy();

    boolean isRetryable(Throwable throwable);

    DetailedException wrapError(Throwable throwable, String errorMessage);

    /**
     * Never retries and returns null for the config, the policy and the wrapped error, so code
     * using it must accept null where a DetailedException is expected.
     */
    class EmptyErrorHandler implements DownloadErrorHandler {
        @Override
        public DownloadConfig getDownloadConfig() {
            return null;
        }

        @Override
        public boolean canRetry() {
            return false;
        }

        @Override
        public RetryPolicy getRetryPolicy() {
            return null;
        }

        @Override
        public boolean isRetryable(Throwable throwable) {
            return false;
        }

        @Override
        public DetailedException wrapError(Throwable throwable, String errorMessage) {
            return null;
        }
    }

}
