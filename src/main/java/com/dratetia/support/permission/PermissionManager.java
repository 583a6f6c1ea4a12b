/*
 * Holds the state of the current permission request as a process-wide singleton: the single,
 * multiple or names callback, the permission array, and a shared PermissionRequester that does the
 * work. PermissionHelper stores a callback and permissions through the setters and then starts the
 * request. Results come back through the notify methods, each of which does nothing when its
 * callback is unset. Callbacks stay set after a notify until clearCallbacks is called.
 */
package com.dratetia.support.permission;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

import com.dratetia.support.permission.callback.MultiPermissionCallback;
import com.dratetia.support.permission.callback.PermissionNamesCallback;
import com.dratetia.support.permission.callback.SinglePermissionCallback;
import com.dratetia.support.permission.model.PermissionResult;

public class PermissionManager {
    private static PermissionManager instance;
    /**
     * Created in getInstance alongside the instance, so the forwarding methods rely on getInstance
     * having run first.
     */
    private static PermissionRequester requester;
    private SinglePermissionCallback singleCallback;
    private MultiPermissionCallback multiCallback;
    private PermissionNamesCallback namesCallback;

    /**
     * One array shared by all three request kinds; every setter replaces it, so it holds the
     * permissions from the latest setter call.
     */
    private String[] permissions;

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        if (requester == null) {
            requester = new PermissionRequester();
        }
        return instance;
    }

    public void notifyGranted(PermissionResult permissionResult) {
        if (getSingleCallback() != null) {
            getSingleCallback().onGranted(permissionResult);
        }
    }

    public void startRequest(Activity activity) {
        requester.startRequest(activity);
    }

    /**
     * Setting one kind of callback leaves the other two untouched, so an earlier single or names
     * callback stays in place.
     */
    public void setMultiCallback(@NonNull MultiPermissionCallback multiCallback, String... permission) {
        this.multiCallback = multiCallback;
        this.permissions = permission;
    }

    public void setSingleCallback(@NonNull SinglePermissionCallback singleCallback, String... permission) {
        this.singleCallback = singleCallback;
        this.permissions = permission;
    }

    public void setNamesCallback(@NonNull PermissionNamesCallback namesCallback, String... permission) {
        this.namesCallback = namesCallback;
        this.permissions = permission;
    }

    public void notifyNamesGranted(String[] permissions) {
        if (getNamesCallback() != null) {
            getNamesCallback().onGranted(permissions);
        }
    }

    public void launchRequestActivity(Context context) {
        requester.startRequestActivity(context);
    }

    public void notifyNamesDenied(String[] permissions) {
        if (getNamesCallback() != null) {
            getNamesCallback().onDenied(permissions);
        }
    }

    /**
     * The permissions array is not reset here; the next setter replaces it.
     */
    public void clearCallbacks() {
        singleCallback = null;
        multiCallback = null;
        namesCallback = null;
    }

    public void notifyDenied(PermissionResult permissionResult) {
        if (getSingleCallback() != null) {
            getSingleCallback().onDenied(permissionResult);
        }

    }

    public PermissionNamesCallback getNamesCallback() {
        return namesCallback;
    }

    public MultiPermissionCallback getMultiCallback() {
        return multiCallback;
    }

    public SinglePermissionCallback getSingleCallback() {
        return singleCallback;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public void notifyRejected(PermissionResult permissionResult) {
        if (getSingleCallback() != null) {
            getSingleCallback().onRejected(permissionResult);
        }
    }

    public void notifyMultiRefused(List<PermissionResult> permissionResultList) {
        if (getMultiCallback() != null) {
            getMultiCallback().onRefused(permissionResultList);
        }
    }

    public void notifyMultiGranted(List<PermissionResult> permissionResultList) {
        if (getMultiCallback() != null) {
            getMultiCallback().onGranted(permissionResultList);
        }
    }

    /**
     * Calls end on the multi callback, which is separate from the granted, denied and refused
     * notifications.
     */
    public void finishMultiRequest() {
        if (getMultiCallback() != null) {
            getMultiCallback().end();
        }
    }

    /**
     * PermissionHelper.dispatchResult arrives here and is forwarded unchanged to the shared
     * requester.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        requester.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void notifyMultiDenied(List<PermissionResult> permissionResultList) {
        if (getMultiCallback() != null) {
            getMultiCallback().onDenied(permissionResultList);
        }
    }
}
