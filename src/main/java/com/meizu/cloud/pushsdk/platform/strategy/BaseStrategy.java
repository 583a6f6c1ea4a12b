/*
 * Runs one push-platform request either by handing intents to a push service resolved through the
 * package manager or by performing the request locally, and reports the result through a subclass
 * callback. executeSync is the core: it validates parameters, then chooses the remote path when
 * sending is enabled, remote use is enabled and a matching service resolves. Otherwise it takes
 * the local path and decides which results reach the callback. resolveServiceName stores the
 * resolved service package in shared state that startRemoteService and shouldHandleLocally read
 * later. execute runs the same flow on the executor when one is given.
 */
package com.meizu.cloud.pushsdk.platform.strategy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.platform.api.PushRequestClient;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public abstract class BaseStrategy<T extends BasicPushStatus> {

    protected final PushRequestClient requestClient;
    protected final Context context;
    protected String appId;
    protected String appKey;
    protected String targetPackage;
    /**
     * Gates both the remote path and local callback delivery; a subclass constructor may clear it.
     */
    protected boolean sendEnabled = true;
    // 需要处理该请求的服务的包名
    private String servicePackageName = null;
    /**
     * Affects only whether the remote path is chosen, not whether local results are delivered.
     */
    protected boolean remoteEnabled = true;

    /**
     * When null, execute runs executeSync on the caller's thread.
     */
    private ScheduledExecutorService executor;

    public BaseStrategy(Context context, String appId, String appKey, PushRequestClient requestClient, ScheduledExecutorService executor) {
        this.executor = executor;
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.requestClient = requestClient;
    }

    /**
     * An empty code counts as 0 and is an error. Both ranges exclude their ends: "200" is not an
     * error, while "404" and "1500" are. Integer.valueOf throws NumberFormatException on a
     * non-numeric code.
     */
    private boolean isErrorStatus(T status){
        int errorCode = TextUtils.isEmpty(status.getCode()) ? 0 : Integer.valueOf(status.getCode());
        return (errorCode > 200 && errorCode < 600) || (errorCode > 1000 && errorCode < 2000) || errorCode == 0;
    }

    public void setRemoteEnabled(boolean remoteEnabled) {
        this.remoteEnabled = remoteEnabled;
    }

    /**
     * The range is inclusive. executeSync uses it to forward such local failures to the callback
     * even when this app does not host the service.
     */
    private boolean isServiceError(int code){
        return code >= 110000 && code <= 200000;
    }

    // Prefers the service of the Meizu cloud package, otherwise the first matching service
    protected String resolveServiceName(Context context, String action) {
        String targetClass = null;
        if (!TextUtils.isEmpty(action)) {
            Intent intent = new Intent(action);
            List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
            if (services != null) {
                for (ResolveInfo resolveInfo : services) {
                    if ("com.meizu.cloud".equals(resolveInfo.serviceInfo.packageName)) {
                        servicePackageName = resolveInfo.serviceInfo.packageName;
                        targetClass = resolveInfo.serviceInfo.name;
                        break;
                    }
                }
                if (TextUtils.isEmpty(targetClass) && services.size() > 0) {
                    servicePackageName = services.get(0).serviceInfo.packageName;
                    targetClass = services.get(0).serviceInfo.name;
                }
            }
        }
        DebugLogger.i("Strategy", "current process packageName " + servicePackageName);
        return targetClass;
    }

    protected void startRemoteService(Intent intent) {
        try {
            // The package comes from the last resolveServiceName call and the action is
            // overwritten, so callers only need to supply extras.
            intent.setPackage(servicePackageName);
            intent.setAction("com.meizu.cloud.pushservice.action.PUSH_MANAGER_SERVICE");
            context.startService(intent);
        } catch (Exception e) {
            // Start failures are logged and swallowed, so executeSync carries on with the next
            // intent.
            DebugLogger.e("Strategy", "start RemoteService error " + e.getMessage());
        }
    }

    protected abstract void notifyCallback(T status);
    protected abstract boolean hasRequiredParams();
    protected abstract T createParamErrorStatus();
    protected abstract Intent buildRequestIntent();
    protected abstract T performLocalRequest();
    protected abstract T buildLocalStatus();
    protected abstract int getStrategyType();

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    /**
     * Subclasses may return additional intents, sent after the main one; null sends none.
     */
    protected Intent[] buildExtraIntents() {
        return null;
    }

    protected boolean isRemoteAvailable() {
        // Because of short-circuiting, resolution runs and servicePackageName is updated only when
        // both flags are true.
        return sendEnabled && remoteEnabled && !TextUtils.isEmpty(resolveServiceName(context, "com.meizu.cloud.pushservice.action.PUSH_MANAGER_SERVICE"));
    }

    protected boolean isLocalOnlyType() {
        // For types 2 and 32 the remote path skips the immediate local status, and the local path
        // treats code "20000" as finished without a callback.
        return 2 == getStrategyType() || 32 == getStrategyType();
    }

    private boolean shouldHandleLocally() {
        // A null servicePackageName never equals the own package name, so local results are then
        // delivered whenever sending is enabled.
        return sendEnabled && !context.getPackageName().equals(servicePackageName);
    }

    /**
     * Returns false only when a non-null status matches isErrorStatus; a null status yields true.
     */
    public boolean executeSync() {
        if (!hasRequiredParams()) {
            DebugLogger.e("Strategy", "Missing required parameters");
            T errorStatus = createParamErrorStatus();
            notifyCallback(errorStatus);
            return isErrorStatusAndLog(errorStatus);
        }
        final T localStatus;
        if (isRemoteAvailable()) {
            DebugLogger.i("Strategy", "send message to remote service");
            // A local status is delivered before the remote request is sent, so the caller gets an
            // immediate answer.
            localStatus = isLocalOnlyType() ? null : buildLocalStatus();
            if (localStatus != null) {
                DebugLogger.e("Strategy", "local response " + localStatus);
                notifyCallback(localStatus);
            }
            Intent requestIntent = buildRequestIntent();
            if (requestIntent != null) {
                startRemoteService(requestIntent);
            }
            Intent[] extraIntents = buildExtraIntents();
            if (extraIntents != null) {
                DebugLogger.e("Strategy", "send sendRpcRequests length " + extraIntents.length);
                for (Intent intent : extraIntents) {
                    startRemoteService(intent);
                }
            }
            // The start broadcast goes only to this app's own package, after every intent has been
            // dispatched.
            MzSystemUtils.sendMessageFromBroadcast(context, new Intent("com.meizu.cloud.pushservice.action.PUSH_SERVICE_START"),null, context.getPackageName());
        } else {
            localStatus = performLocalRequest();
            DebugLogger.i("Strategy", "real response status " + localStatus);
            if (localStatus != null) {
                if (isLocalOnlyType() && "20000".equals(localStatus.getCode())) {
                    return true;
                }
                if (shouldHandleLocally()) {
                    DebugLogger.e("Strategy", "response all request in local app");
                    notifyCallback(localStatus);
                } else {
                    // Here the service lives in this app or sending is disabled. Only "200" or a
                    // code from 110000 to 200000 reaches the callback; any other code is just
                    // returned. An empty code is parsed as 0.
                    String errorString = localStatus.getCode();
                    if (TextUtils.isEmpty(errorString)) {
                        errorString = "0";
                    }
                    if ("200".equals(localStatus.getCode())) {
                        notifyCallback(localStatus);
                    }
                    int errorCode = Integer.valueOf(errorString);
                    if (isServiceError(errorCode)) {
                        String errorMessage = "service error so notify pushManager invoker code=" + errorCode + " message " + localStatus.getMessage();
                        DebugLogger.e("Strategy", errorMessage);
                        notifyCallback(localStatus);
                    }
                }
            }
        }
        // On the remote path without a local status this is null and the method returns true.
        return isErrorStatusAndLog(localStatus);
    }

    public boolean execute() {
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    executeSync();
                }
            });
            // Returns true at once; the executeSync result on the executor thread is discarded.
            return true;
        }else{
            return executeSync();
        }
    }

    /**
     * Logs the code and inverts isErrorStatus; true means not an error.
     */
    private boolean isErrorStatusAndLog(T localStatus) {
        if (localStatus != null) {
            DebugLogger.e("Strategy", "current status code " + localStatus.getCode());
            return !isErrorStatus(localStatus);
        }
        return true;
    }
}
