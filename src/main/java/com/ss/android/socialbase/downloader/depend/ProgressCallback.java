package com.ss.android.socialbase.downloader.depend;

/** A task's progress callback, carried by the task builder. */
public interface ProgressCallback {
}
