/*
 * Callback with a single no-argument action for install-guide flows.
 */
package com.ss.android.downloadlib.guide.install;

public interface InstallGuideListener {
    void onGuideAction();
}
