package com.ss.android.socialbase.appdownloader.notification;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.ss.android.socialbase.appdownloader.PromptCallback;

/**
 * Asks for POST_NOTIFICATIONS (API 33) through a headless fragment and tells the callback the answer.
 */
public class NotificationPermissionHelper {
    private static volatile boolean requesting;

    public static boolean isRequesting() {
        return requesting;
    }

    public static void requestPermission(Activity activity, final PromptCallback callback) {
        if (Build.VERSION.SDK_INT < 33 || NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            callback.onPositiveClick();
            return;
        }
        requesting = true;
        PermissionFragment fragment = new PermissionFragment();
        fragment.callback = callback;
        fragment.setRetainInstance(true);
        activity.getFragmentManager().beginTransaction().add(fragment, "notification_permission").commitAllowingStateLoss();
    }

    public static class PermissionFragment extends Fragment {
        PromptCallback callback;
        private boolean requested;

        @Override
        public void onStart() {
            super.onStart();
            if (!requested) {
                requested = true;
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            requesting = false;
            if (callback != null) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callback.onPositiveClick();
                } else {
                    callback.onNegativeClick();
                }
                callback = null;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
