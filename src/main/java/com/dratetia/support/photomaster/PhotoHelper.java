/*
 * Package-level factory that picks the activity or fragment form of the take-photo options
 * builder, giving both base classes one entry point.
 */
package com.dratetia.support.photomaster;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class PhotoHelper {
    static CLPMTakePhotoOptions.Builder optionsOf(Activity activity) {
        return CLPMTakePhotoOptions.forActivity(activity);
    }

    static CLPMTakePhotoOptions.Builder optionsOf(Fragment fragment) {
        return CLPMTakePhotoOptions.forFragment(fragment);
    }
}
