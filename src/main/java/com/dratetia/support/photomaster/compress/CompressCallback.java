/*
 * Reports a compression batch: onStart, then either onSuccess with both file lists or onError.
 */
package com.dratetia.support.photomaster.compress;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.List;

public interface CompressCallback {

    void onSuccess(@NonNull List<File> compressed, @NonNull List<File> originals);

    void onError(Throwable e);

    void onStart();
}
