package com.dratetia.support.photomaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Entry of a photo request from an activity or a fragment: takePhoto() for the camera,
 * pickPhoto() for the album picker. The result comes back to it with request code 55556.
 */
public class CLPMTakePhotoOptions {

    public static final int REQUEST_CODE = 55556;

    public static Builder forActivity(Activity activity) {
        return new Builder(activity, null);
    }

    public static Builder forFragment(Fragment fragment) {
        return new Builder(null, fragment);
    }

    public static class Builder {
        private final Activity activity;
        private final Fragment fragment;

        private Builder(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        public CLPMCameraOptions.Builder takePhoto() {
            return new CLPMCameraOptions.Builder(this);
        }

        public CLPMPickPhotoOptions.Builder pickPhoto() {
            return new CLPMPickPhotoOptions.Builder(this);
        }

        Context getContext() {
            return activity != null ? activity : fragment.requireContext();
        }

        void startForResult(Intent intent) {
            if (activity != null) {
                activity.startActivityForResult(intent, REQUEST_CODE);
            } else {
                fragment.startActivityForResult(intent, REQUEST_CODE);
            }
        }
    }
}
