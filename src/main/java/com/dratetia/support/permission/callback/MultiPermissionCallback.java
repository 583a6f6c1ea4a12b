package com.dratetia.support.permission.callback;

import com.dratetia.support.permission.model.PermissionResult;

import java.util.List;

/**
 * Receives results for a batch of permissions; end() carries no results.
 */
public interface MultiPermissionCallback {
    void onGranted(List<PermissionResult> result);

    void onDenied(List<PermissionResult> result);

    /** Denied while the system would still ask again (a rationale should be shown). */
    void onRefused(List<PermissionResult> result);

    void end();
}
