/*
 * Outcome methods of the photo flow; the failure cause passed to onPhotoFailed may be null.
 */
package com.dratetia.support.photomaster;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

interface PhotoCallback {

    void onPhotoCanceled();

    void onPhotoCompleted(@NonNull List<String> paths);

    void onPhotoFailed(@Nullable Throwable e);
}
