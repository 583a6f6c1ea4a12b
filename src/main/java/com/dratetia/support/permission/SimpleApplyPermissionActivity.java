package com.dratetia.support.permission;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

/**
 * Transparent activity that asks for the one permission kept in PermissionManager when the
 * request comes from a context that can't receive the result itself.
 */
public class SimpleApplyPermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, PermissionManager.getInstance().getPermissions(), requestCode());
        }
    }

    protected int requestCode() {
        return PermissionRequester.REQUEST_SINGLE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.dispatchResult(this, requestCode, permissions, grantResults);
        finish();
    }
}
