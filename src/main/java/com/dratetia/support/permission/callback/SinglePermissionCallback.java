package com.dratetia.support.permission.callback;

import com.dratetia.support.permission.model.PermissionResult;

/**
 * Per-permission counterpart of MultiPermissionCallback, one PermissionResult per call.
 */
public interface SinglePermissionCallback {
    void onGranted(PermissionResult result);

    void onDenied(PermissionResult result);

    void onRationaleNeeded(PermissionResult result);
}
