package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.exception.BaseException;

/** Told whether the downloaded temp file was saved under its target name. */
public interface FileSaveCallback {
    void onSuccess();

    void onFailed(BaseException e);
}
