package com.dratetia.support.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import com.dratetia.support.permission.model.PermissionResult;

/**
 * Asks the system for the permissions kept in PermissionManager and hands the answer to the
 * callback of the request kind, told apart by the request code.
 */
public class PermissionRequester {
    static final int REQUEST_SINGLE = 1001;
    static final int REQUEST_MULTI = 1002;
    static final int REQUEST_NAMES = 1003;

    public void startRequest(Activity activity) {
        ActivityCompat.requestPermissions(activity, PermissionManager.getInstance().getPermissions(), REQUEST_SINGLE);
    }

    public void startRequestActivity(Context context) {
        Intent intent = new Intent(context, SimpleApplyMultiPermissionActivity.class);
        intent.putExtra(SimpleApplyMultiPermissionActivity.EXTRA_REQUEST_CODE, REQUEST_NAMES);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // An empty answer comes for an interrupted request or a second one made while one is
        // showing: the pending request keeps its callbacks for its real answer.
        if (permissions.length == 0) {
            return;
        }
        PermissionManager manager = PermissionManager.getInstance();
        List<PermissionResult> granted = new ArrayList<>();
        List<PermissionResult> refused = new ArrayList<>();
        List<PermissionResult> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean isGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            // A denial the system would ask again about wants a rationale; any other is final.
            boolean rationale = !isGranted && ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            PermissionResult result = new PermissionResult(permissions[i], isGranted, rationale);
            (isGranted ? granted : rationale ? refused : denied).add(result);
            if (requestCode == REQUEST_SINGLE) {
                if (isGranted) {
                    manager.notifyGranted(result);
                } else if (rationale) {
                    manager.notifyRejected(result);
                } else {
                    manager.notifyDenied(result);
                }
            }
        }
        if (requestCode == REQUEST_MULTI) {
            if (!granted.isEmpty()) {
                manager.notifyMultiGranted(granted);
            }
            if (!refused.isEmpty()) {
                manager.notifyMultiRefused(refused);
            }
            if (!denied.isEmpty()) {
                manager.notifyMultiDenied(denied);
            }
            manager.finishMultiRequest();
        } else if (requestCode == REQUEST_NAMES) {
            if (!granted.isEmpty()) {
                manager.notifyNamesGranted(names(granted));
            }
            refused.addAll(denied);
            if (!refused.isEmpty()) {
                manager.notifyNamesDenied(names(refused));
            }
        }
        manager.clearCallbacks();
    }

    private static String[] names(List<PermissionResult> results) {
        String[] names = new String[results.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = results.get(i).name;
        }
        return names;
    }
}
