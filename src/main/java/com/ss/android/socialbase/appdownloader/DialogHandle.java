/*
 * Minimal view of a built dialog: it can report whether it is showing and can show it.
 */
package com.ss.android.socialbase.appdownloader;

public interface DialogHandle {
    boolean isShowing();
    void show();
}
