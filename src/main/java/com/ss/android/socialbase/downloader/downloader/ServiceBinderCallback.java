/*
 * Callback pair that receives an Android IBinder on bind and is told of unbinding.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.os.IBinder;

public interface ServiceBinderCallback {
    void bindService(IBinder binder);
    void unbindService();
}
