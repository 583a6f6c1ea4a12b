/*
 * Static entry points for runtime permission requests. Below API 23, each method answers at once
 * through its callback without asking the user. From API 23, it stores the callback and
 * permissions in the PermissionManager singleton and then starts the request, either through the
 * manager or by launching a helper activity. The activity that receives the system result must
 * pass it to dispatchResult so the manager can route it to the stored callback. The manager keeps
 * only one permission array, so each new request replaces it.
 */
package com.dratetia.support.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import com.dratetia.support.permission.callback.MultiPermissionCallback;
import com.dratetia.support.permission.callback.PermissionNamesCallback;
import com.dratetia.support.permission.callback.SinglePermissionCallback;
import com.dratetia.support.permission.model.PermissionResult;

public class PermissionHelper {

    public static void requestSingle(@NonNull Activity context, String permission, SinglePermissionCallback singlePermissionCallback) {
        // On this path the single request always ends in onRejected, never onGranted.
        if (Build.VERSION.SDK_INT < 23) {
            singlePermissionCallback.onRejected(new PermissionResult(permission, false, false));
            return;
        }
        PermissionManager.getInstance().setSingleCallback(singlePermissionCallback, permission);
        PermissionManager.getInstance().startRequest(context);
    }

    public static void requestMultiple(@NonNull Context context, MultiPermissionCallback multiPermissionCallback, String... permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            // A null or empty array returns without calling the callback, so the caller gets no
            // answer.
            if (permissions == null || permissions.length == 0) {
                return;
            }
            ArrayList<PermissionResult> results = new ArrayList<>();
            for (String permission : permissions) {
                results.add(new PermissionResult(permission, false, false));
            }
            multiPermissionCallback.onDenied(results);
            return;
        }
        PermissionManager.getInstance().setMultiCallback(multiPermissionCallback, permissions);
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK; the Activity branch starts it in the caller's own task.
        if (context instanceof Activity) {
            Intent intent = new Intent(context, SimpleApplyMultiPermissionActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, SimpleApplyMultiPermissionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * @param context 上下文
     * @param permission 权限
     * @param singlePermissionCallback 权限回调
     */
    @Deprecated
    public static void requestSingleFromContext(@NonNull Context context, String permission, SinglePermissionCallback singlePermissionCallback) {

        if (Build.VERSION.SDK_INT < 23) {
            singlePermissionCallback.onRejected(new PermissionResult(permission, false, false));
            return;
        }
        // Unlike requestSingle, this accepts any Context and opens SimpleApplyPermissionActivity
        // instead of calling startRequest directly.
        PermissionManager.getInstance().setSingleCallback(singlePermissionCallback, permission);
        if (context instanceof Activity) {
            Intent intent = new Intent(context, SimpleApplyPermissionActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, SimpleApplyPermissionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Same as requestMultiple, with the arguments reordered for callers that already hold an
     * array.
     */
    public static void requestMultipleArray(@NonNull Context context, String[] permissions, MultiPermissionCallback multiPermissionCallback) {
        requestMultiple(context, multiPermissionCallback, permissions);
    }

    public static void dispatchResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void requestNames(@NonNull Context context, String[] permissions, PermissionNamesCallback namesCallback) {
        // Below API 23, the names path reports every requested permission as granted, while the
        // single and multiple paths report rejection or denial.
        if (Build.VERSION.SDK_INT < 23) {
            if (permissions == null || permissions.length == 0) {
                return;
            }
            ArrayList<String> names = new ArrayList<>();
            for (String permission : permissions) {
                names.add(permission);
            }
            namesCallback.onGranted(names.toArray(new String[names.size()]));
            return;
        }
        PermissionManager.getInstance().setNamesCallback(namesCallback, permissions);
        PermissionManager.getInstance().launchRequestActivity(context);
    }

}
