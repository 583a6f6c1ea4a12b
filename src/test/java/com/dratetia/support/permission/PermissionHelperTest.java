package com.dratetia.support.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dratetia.support.permission.callback.MultiPermissionCallback;
import com.dratetia.support.permission.callback.SinglePermissionCallback;
import com.dratetia.support.permission.model.PermissionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private final List<String> calls = new ArrayList<>();

    private final SinglePermissionCallback single = new SinglePermissionCallback() {
        @Override public void onGranted(PermissionResult result) { calls.add("granted " + result.name); }
        @Override public void onDenied(PermissionResult result) { calls.add("denied " + result.name); }
        @Override public void onRejected(PermissionResult result) { calls.add("rejected " + result.name); }
    };

    private final MultiPermissionCallback multi = new MultiPermissionCallback() {
        @Override public void onGranted(List<PermissionResult> result) { calls.add("granted " + names(result)); }
        @Override public void onDenied(List<PermissionResult> result) { calls.add("denied " + names(result)); }
        @Override public void onRefused(List<PermissionResult> result) { calls.add("refused " + names(result)); }
        @Override public void end() { calls.add("end"); }
    };

    /** Answers the request the transparent activity started by the helper has made, then closes it. */
    private void answerInStartedActivity(Class<? extends Activity> type, int... results) {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(type.getName(), started.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, started).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void singleRequestFromContextGrantedReachesOnGranted() {
        PermissionHelper.requestSingleFromContext(RuntimeEnvironment.getApplication(), Manifest.permission.CAMERA, single);
        answerInStartedActivity(SimpleApplyPermissionActivity.class, GRANTED);
        assertEquals(List.of("granted " + Manifest.permission.CAMERA), calls);
    }

    @Test
    public void singleRequestFromActivityDeniedReachesOnRejectedOrOnDenied() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        PermissionHelper.requestSingle(host, Manifest.permission.CAMERA, single);
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        PermissionHelper.dispatchResult(host, request.requestCode, request.requestedPermissions, new int[]{DENIED});

        PermissionHelper.requestSingle(host, Manifest.permission.RECORD_AUDIO, single);
        request = shadowOf(host).getLastRequestedPermission();
        PermissionHelper.dispatchResult(host, request.requestCode, request.requestedPermissions, new int[]{DENIED});
        assertEquals(List.of("rejected " + Manifest.permission.CAMERA, "denied " + Manifest.permission.RECORD_AUDIO), calls);
    }

    @Test
    public void emptyAnswerKeepsThePendingRequestForItsRealAnswer() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionHelper.requestSingle(host, Manifest.permission.CAMERA, single);
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        PermissionHelper.dispatchResult(host, request.requestCode, new String[0], new int[0]);
        PermissionHelper.dispatchResult(host, request.requestCode, request.requestedPermissions, new int[]{GRANTED});
        assertEquals(List.of("granted " + Manifest.permission.CAMERA), calls);
    }

    @Test
    public void multipleRequestSortsGrantedRefusedAndDenied() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        PermissionHelper.requestMultiple(RuntimeEnvironment.getApplication(), multi,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS);
        answerInStartedActivity(SimpleApplyMultiPermissionActivity.class, GRANTED, DENIED, DENIED);
        assertEquals(List.of("granted [" + Manifest.permission.CAMERA + "]",
                "refused [" + Manifest.permission.RECORD_AUDIO + "]",
                "denied [" + Manifest.permission.READ_CONTACTS + "]", "end"), calls);
    }

    private static String names(List<PermissionResult> results) {
        List<String> names = new ArrayList<>();
        for (PermissionResult result : results) {
            names.add(result.name);
        }
        return names.toString();
    }
}
