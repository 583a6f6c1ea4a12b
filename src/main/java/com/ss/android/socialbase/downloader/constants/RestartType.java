package com.ss.android.socialbase.downloader.constants;

public enum RestartType {
    RESTART_NONE,
    ASYNC_HANDLE_RESTART
}
