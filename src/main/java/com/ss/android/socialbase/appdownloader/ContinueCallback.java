/*
 * One no-argument method, handed to confirmation handlers so they can resume the flow.
 */
package com.ss.android.socialbase.appdownloader;

public interface ContinueCallback {
    void onContinue();
}
