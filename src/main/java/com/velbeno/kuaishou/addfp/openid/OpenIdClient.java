/*
 * Connects to a service in the com.heytap.openid package and asks it for identifiers for this app.
 * bind checks that the package is installed and binds to its identity service. It then blocks up
 * to three seconds on latch until OpenIdConnection stores the binder proxy in service, and reports
 * the outcome to the DidCallback. getOpenId later calls that proxy with this app's package name,
 * the SHA-1 hex of its first signing certificate and a reply id, and caches the first two in
 * fields. Failures are logged and become an empty string or a failure callback.
 */
package com.velbeno.kuaishou.addfp.openid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.velbeno.kuaishou.addfp.id.vendor.DidCallback;
import com.velbeno.kuaishou.addfp.android.device.DebugLog;

import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class OpenIdClient {

    /**
     * Set by bind before any notification; receives one outcome for each bind call.
     */
    private DidCallback listener;
    private Context appContext;
    /**
     * Written here only by OpenIdConnection: null until the service connects, and null again after
     * it disconnects.
     */
    public OpenIdInterface service = null;
    private String packageName = null;
    /**
     * Lowercase hex SHA-1 of the app's first signature, computed once by getOpenId and reused; it
     * stays null if hashing fails, so the next call tries again.
     */
    private String signatureHash = null;
    /**
     * Has a count of one and is never replaced, so once the first connection counts it down, later
     * awaits return at once.
     */
    CountDownLatch latch = new CountDownLatch(1);
    private ServiceConnection connection = new OpenIdConnection(this);
    /**
     * Result of the latest package check in bind; getOpenId returns an empty string while it is
     * false.
     */
    private boolean supported = false;

    /**
     * Anything the listener throws, including the exception from a null listener, is logged and
     * not passed to the caller.
     */
    private void notifyListener(boolean supported) {
        try {
            if (supported) {
                listener.onServiceReady(service);
            } else {
                listener.onFailure();
            }
        } catch (Throwable t) {
            DebugLog.logError(t);
        }
    }

    /**
     * Both branches need a version code of at least 1; from API 28 the long form is read. A
     * missing package throws NameNotFoundException and counts as unavailable.
     */
    private static boolean isOpenIdAvailable(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageinfo = packageManager.getPackageInfo("com.heytap.openid", 0);
            if (Build.VERSION.SDK_INT >= 28) {
                return packageinfo != null && packageinfo.getLongVersionCode() >= 1;
            } else {
                return packageinfo != null && packageinfo.versionCode > 0;
            }
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.logError(e);
            return false;
        }
    }

    /**
     * Returns an empty string if the package check failed, if the package name, signature hash or
     * replyId is empty, if the service is gone, or if the remote call throws.
     */
    public final String getOpenId(Context context, String replyId) {
        try {
            if (!supported) {
                return "";
            }

            if (TextUtils.isEmpty(packageName)) {
                packageName = context.getPackageName();
            }

            if (TextUtils.isEmpty(signatureHash)) {
                Signature[] signatures = null;
                try {
                    signatures = context.getPackageManager().getPackageInfo(packageName,
                            PackageManager.GET_SIGNATURES).signatures;
                } catch (Throwable t) {
                    DebugLog.logError(t);
                }

                if (signatures != null && signatures.length > 0) {
                    byte[] c = signatures[0].toByteArray();
                    try {
                        MessageDigest localMessageDigest;
                        localMessageDigest = MessageDigest.getInstance("SHA1");
                        if (localMessageDigest != null) {
                            byte[] digest = localMessageDigest.digest(c);
                            StringBuilder localStringBuilder = new StringBuilder();
                            // Each byte becomes two lowercase hex digits: 0x0A gives 0x10A, then
                            // "10a", then "0a"; -1 masks to 0xFF, gives "1ff", then "ff". A
                            // 20-byte SHA-1 digest therefore yields 40 characters.
                            for (byte aDigest : digest) {
                                localStringBuilder.append(Integer.toHexString(0x100 | aDigest & 0xFF).
                                        substring(1, 3));
                            }
                            signatureHash = localStringBuilder.toString();
                        }
                    } catch (Throwable t) {
                        DebugLog.logError(t);
                    }
                }
            }

            if (TextUtils.isEmpty(signatureHash) ||
                    TextUtils.isEmpty(replyId) || TextUtils.isEmpty(packageName)) {
                return "";
            }

            // If service is null this throws, and the outer catch returns an empty string.
            String openId = service.getOpenId(packageName, signatureHash, replyId);
            if (TextUtils.isEmpty(openId)) {
                return "";
            }

            return openId;
        } catch (Throwable t) {
            DebugLog.logError(t);
        }

        return "";
    }

    public final void unbind(Context appContext) {
        if (connection != null && appContext != null) {
            appContext.unbindService(connection);
        }
    }

    /**
     * Blocks the calling thread for up to 3000 ms. Connection callbacks arrive on the main thread,
     * so a call made from there waits out the timeout with service still null.
     */
    public final void bind(Context appContext, DidCallback listener) {
        try {
            this.listener = listener;
            this.appContext = appContext;
            supported = isOpenIdAvailable(appContext);
            if (!supported) {
                notifyListener(false);
                return;
            }

            final Intent intent = new Intent();
            ComponentName componentName = new ComponentName("com.heytap.openid",
                    "com.heytap.openid.IdentifyService");
            intent.setComponent(componentName);
            intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
            boolean bindService = appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (!bindService) {
                notifyListener(false);
                return;
            }

            // Success depends on whether service was set, not on the value await returns; after a
            // timeout service is null and failure is reported.
            latch.await(3000, TimeUnit.MILLISECONDS);
            if (service == null) {
                notifyListener(false);
                return;
            }
            notifyListener(true);
        } catch (Throwable t) {
            DebugLog.logError(t);
            notifyListener(false);
        }
    }

    public final boolean isSupported() {
        return supported;
    }
}
