package com.dratetia.support.permission;

/**
 * Transparent activity that asks for all permissions kept in PermissionManager; the request code
 * tells the multi-callback request from the names-callback one.
 */
public class SimpleApplyMultiPermissionActivity extends SimpleApplyPermissionActivity {
    static final String EXTRA_REQUEST_CODE = "request_code";

    @Override
    protected int requestCode() {
        return getIntent().getIntExtra(EXTRA_REQUEST_CODE, PermissionRequester.REQUEST_MULTI);
    }
}
