/*
 * Callback reporting granted and denied permission names as arrays, one method each.
 */
package com.dratetia.support.permission.callback;

public interface PermissionNamesCallback {
    void onGranted(String[] permissionNames);

    void onDenied(String[] permissionNames);
}
