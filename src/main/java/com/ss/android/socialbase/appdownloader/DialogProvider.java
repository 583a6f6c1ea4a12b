/*
 * Supplies a DialogBuilder for a context and reports whether dialogs may be used.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

public interface DialogProvider {
    DialogBuilder createDialogBuilder(Context context);
    boolean isEnabled();
}
