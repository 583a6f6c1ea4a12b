/*
 * Callback interface with one method, called when a restore of saved downloads has finished.
 */
package com.ss.android.socialbase.downloader.cache;

public interface RestoreCallback {

    public void onComplete();
}
