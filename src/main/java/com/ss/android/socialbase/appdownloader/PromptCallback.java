/*
 * Receives the positive or negative choice from a two-button prompt.
 */
package com.ss.android.socialbase.appdownloader;

public interface PromptCallback {
     void onPositiveClick();

     void onNegativeClick();

}
