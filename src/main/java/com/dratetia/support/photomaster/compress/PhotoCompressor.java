/*
 * Runs a batch of image compressions off the main thread and reports back on it. The Builder
 * collects paths, a kilobyte threshold and a callback. start() builds a PhotoCompressor, checks
 * permission and emptiness on the calling thread, calls onStart and hands compressFiles to the
 * AsyncTask pool. compressFiles fills the compressed and originals lists and posts the outcome
 * through a main-looper Handler.
 */
package com.dratetia.support.photomaster.compress;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.dratetia.support.photomaster.PhotoException;
import com.dratetia.support.photomaster.cache.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoCompressor {
    /**
     * Files at or below this size in kilobytes skip compression.
     */
    private int thresholdKb;
    private CompressCallback callback;
    private List<String> sourcePaths;
    /**
     * When true, failed or non-image paths go to originals instead of ending the batch.
     */
    private boolean ignoreErrors;
    /**
     * Filled on the worker thread and handed to onSuccess only after the loop ends, through the
     * main-thread post.
     */
    private List<File> compressed;
    private List<File> originals;
    /**
     * Bound to the main looper so that callbacks from compressFiles run on the UI thread.
     */
    private Handler mainHandler;

    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    private PhotoCompressor(Builder builder) {
        this.sourcePaths = builder.paths;
        this.thresholdKb = builder.thresholdKb;
        this.ignoreErrors = builder.enabled;
        this.callback = builder.callback;
        this.compressed = new ArrayList<>();
        this.originals = new ArrayList<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Processes paths in order. Example with threshold 100 and errors ignored: [a.jpg 300 KB,
     * b.png 50 KB, c.txt] yields compressed [new file for a, b.png] and originals [c.txt]. Without
     * ignoring errors, c.txt ends the run with onError code 5, and onSuccess never fires.
     */
    private void compressFiles(Activity activity) {
        for (String path : sourcePaths) {
            if (ImageFileUtils.isImageFile(path)) {
                if (ImageFileUtils.exceedsSizeKb(thresholdKb, path)) {
                    try {
                        ImageCompressor compressor = new ImageCompressor(path, StorageUtils.createCompressFile(activity));
                        compressed.add(compressor.compress());
                    } catch (Exception e) {
                        // When errors are not ignored, the first failure aborts the batch, drops
                        // results gathered so far, and posts onError to the main thread.
                        if (!ignoreErrors) {
                            mainHandler.post(() -> callback.onError(e));
                            return;
                        }
                        originals.add(new File(path));
                    }
                } else {
                    // Small images count as compressed but are returned as their original,
                    // unchanged file.
                    compressed.add(new File(path));
                }
            } else {
                if (!ignoreErrors) {
                    mainHandler.post(() -> callback.onError(new PhotoException(5, "can not read the path: " + path)));
                    return;
                }
                originals.add(new File(path));
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PhotoCompressor.this.callback.onSuccess(compressed, originals);
            }
        });
    }

    @UiThread
    private void start(Activity activity) {
        //校验是否有权限，如果没有向调用方抛异常
        // WRITE_EXTERNAL_STORAGE exists for this app only up to API 28 (declared with maxSdkVersion
        // 28; targeting 34 it is never granted above), so the check runs on API 23-28 only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                callback.onError(new PhotoException(3, "permission " + Manifest.permission.WRITE_EXTERNAL_STORAGE + " is denied"));
                return;
            }
        }

        // Errors found here are delivered synchronously and before onStart, unlike the posted
        // errors from compressFiles.
        if (sourcePaths.isEmpty()) {
            callback.onError(new IllegalArgumentException("source file cannot be empty"));
            return;
        }
        // onStart runs synchronously on the caller's thread, before any background work begins.
        callback.onStart();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> compressFiles(activity));
    }

    public static class Builder {
        private Activity activity;
        private List<String> paths;
        private int thresholdKb = 100;
        private CompressCallback callback;
        private boolean enabled;

        private Builder(Activity activity) {
            this.activity = activity;
            paths = new ArrayList<>();
        }

        /**
         * Replaces a missing callback with a no-op one, so the compressor can call it without null
         * checks.
         */
        private void ensureCallback() {
            if (callback == null) {
                callback = new CompressCallback() {
                    @Override
                    public void onSuccess(@NonNull List<File> compressed, @NonNull List<File> originals) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onStart() {

                    }
                };
            }
        }

        private PhotoCompressor build() {
            ensureCallback();
            return new PhotoCompressor(this);
        }

        /**
         * Appends to the list, so repeated calls accumulate and duplicates are kept.
         */
        public Builder addPaths(List<String> paths) {
            this.paths.addAll(paths);
            return this;
        }

        public Builder setThreshold(int thresholdKb) {
            this.thresholdKb = thresholdKb;
            return this;
        }

        /**
         * Each call builds a new compressor with fresh result lists from the current builder
         * state.
         */
        public void start() {
            PhotoCompressor compressor = build();
            compressor.start(activity);
        }

        public Builder setCallback(@Nullable CompressCallback callback) {
            this.callback = callback;
            return this;
        }
    }
}
