/*
 * DialogProvider that reports itself enabled but builds no dialog, returning null for every
 * context.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

public class DefaultDialogProvider implements DialogProvider {
    @Override
    public DialogBuilder createDialogBuilder(Context context) {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }


    /**
     * Not part of DialogProvider; it always answers false.
     */
    public boolean isDialogDisabled() {
      return false;
    }
}
