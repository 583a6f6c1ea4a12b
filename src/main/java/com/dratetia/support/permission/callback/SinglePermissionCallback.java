package com.dratetia.support.permission.callback;

import com.dratetia.support.permission.model.PermissionResult;

/**
 * Per-permission counterpart of MultiPermissionCallback, one PermissionResult per call.
 */
public interface SinglePermissionCallback {
    void onGranted(PermissionResult result);

    void onDenied(PermissionResult result);

    /** Denied while the system would still ask again (a rationale should be shown). */
    void onRejected(PermissionResult result);
}
