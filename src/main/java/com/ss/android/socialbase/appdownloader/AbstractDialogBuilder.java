/*
 * Partial DialogBuilder base whose setCancelable returns null, so a call chain cannot continue
 * from it.
 */
package com.ss.android.socialbase.appdownloader;

public abstract class AbstractDialogBuilder implements DialogBuilder {
    @Override
    public DialogBuilder setCancelable(boolean cancelable) {
        return null;
    }
}
