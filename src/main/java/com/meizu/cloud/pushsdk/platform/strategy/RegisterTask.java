/*
 * Gets a push id for the target package and reports it back. If the id stored in AliasStorage
 * still matches the device id and has not expired, it is returned with code 200 and no network
 * call is made. Otherwise the stored id is cleared and a new one is requested from the server with
 * the device id, then saved together with an absolute expiry in seconds. While the device id is
 * empty, up to three retries are scheduled on an executor, and each one posts to a main-looper
 * Handler that calls execute() again. Results go through PlatformMessageSender to the target
 * package, or to this app's package if no target is set.
 */
package com.meizu.cloud.pushsdk.platform.strategy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.base.DeviceIdProvider;
import com.meizu.cloud.pushsdk.common.thread.executor.ExecutorProvider;
import com.meizu.cloud.pushsdk.network.error.ResponseDetail;
import com.meizu.cloud.pushsdk.network.response.PushResponse;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.PushIdUtils;
import com.meizu.cloud.pushsdk.platform.api.PushRequestClient;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.util.AliasStorage;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RegisterTask extends BaseStrategy {

    /**
     * Counts consecutive attempts that found an empty device id. It is reset to 0 whenever a
     * request goes to the server.
     */
    private int retryCount = 0;
    private Handler retryHandler;
    /**
     * Always taken from ExecutorProvider, whatever executor the constructor receives, so retries
     * can be scheduled even when PushManager passed a null scheduler.
     */
    private ScheduledExecutorService scheduler;

    public RegisterTask(Context context, PushRequestClient pushRequest,
        ScheduledExecutorService scheduledExecutor) {
        this(context, null, null, pushRequest, scheduledExecutor);
    }

    /**
     * sendEnabled receives PushManager's async flag; appId and appKey start as null and are set
     * later through setters.
     */
    public RegisterTask(Context mContext,PushRequestClient pushRequest
            ,ScheduledExecutorService scheduledExecutor,boolean sendEnabled) {
        this(mContext,pushRequest,scheduledExecutor);
        this.sendEnabled = sendEnabled;
    }

    public RegisterTask(Context context, String appId, String appKey,
         PushRequestClient pushRequest, ScheduledExecutorService scheduledExecutor) {
        super(context, appId, appKey, pushRequest, scheduledExecutor);
        this.scheduler = (ScheduledExecutorService) ExecutorProvider.getExecutor();
        // Built on the main looper, so every retry runs execute() on the main thread; messages
        // with any what other than 0 are ignored.
        this.retryHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    execute();
                }
            }
        };
    }

    @Override
    protected int getStrategyType() {
        return 2;
    }

    @Override
    public boolean hasRequiredParams() {
        DebugLogger.e("Strategy", "isBrandMeizu " + MzSystemUtils.isBrandMeizu(context));
        // Both appId and appKey must be non-empty; the log call before it does not affect the
        // result.
        return !(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) ;
    }

    @Override
    protected BasicPushStatus createParamErrorStatus() {
        return validateParams();
    }

    @Override
    public Intent buildRequestIntent() {
        Intent intent = new Intent();
        intent.putExtra("app_id", appId);
        intent.putExtra("app_key", appKey);
        // Uses this app's own package name, not targetPackage.
        intent.putExtra("strategy_package_name", context.getPackageName());
        intent.putExtra("strategy_type", getStrategyType());
        return intent;
    }

    @Override
    public void notifyCallback(BasicPushStatus status) {
        // The cast requires every status passed in to be a RegisterStatus.
        sendRegisterStatus((RegisterStatus) status);
    }

    @Override
    protected BasicPushStatus buildLocalStatus() {
        return emptyStatus();
    }

    @Override
    public BasicPushStatus performLocalRequest() {
        return doRegister();
    }

    public void sendRegisterStatus(RegisterStatus status) {
        String callbackPkg;
        if (!TextUtils.isEmpty(targetPackage)) {
            callbackPkg = targetPackage;
        } else {
            callbackPkg = context.getPackageName();
        }
        PlatformMessageSender.sendRegisterStatus(context,callbackPkg, status);
    }

    /**
     * Runs on the executor thread: it queries the device id off the main thread, then posts
     * message 0 to retryHandler.
     */
    protected void scheduleRetry(long seconds) {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                DeviceIdProvider.getDeviceId(context);
                retryHandler.sendEmptyMessage(0);
            }
        }, seconds, TimeUnit.SECONDS);
    }

    /**
     * Returns true when either id is empty or pushId does not start with deviceId. Otherwise it
     * compares the current time in seconds with expireTime; for example, an expireTime of 1000 at
     * second 999 is still valid.
     */
    private boolean isExpired(String deviceId, String pushId, int expireTime) {
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(pushId)) {
            if (pushId.startsWith(deviceId)) {
                return (System.currentTimeMillis() / 1000) > expireTime;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Checks the stored id first and then its PushIdUtils.convert form; the token counts as
     * expired only if both forms fail.
     */
    protected boolean isTokenExpired(String pushId, int expireTime) {
        String deviceId = DeviceIdProvider.getDeviceId(context);
        boolean expired = isExpired(deviceId, pushId, expireTime);
        if (expired) {
            String deviceUniqueId = PushIdUtils.convert(pushId);
            expired = isExpired(deviceId, deviceUniqueId, expireTime);
        }
        return expired;
    }

    protected RegisterStatus emptyStatus() {
        return null;
    }

    /**
     * The code is always 20001, and the message names the first empty field, checking appId before
     * appKey. If both are present, the status still carries 20001 with no message.
     */
    protected RegisterStatus validateParams() {
        RegisterStatus status = new RegisterStatus();
        status.setCode("20001");
        if (TextUtils.isEmpty(appId)) {
            status.setMessage("appId not empty");
        } else if (TextUtils.isEmpty(appKey)) {
            status.setMessage("appKey not empty");
        } else {
            return status;
        }
        return status;
    }

    /**
     * Reads the stored id and expiry for targetPackage, so setTargetPackage must be called before
     * execute().
     */
    public RegisterStatus doRegister() {
        RegisterStatus status = new RegisterStatus();
        String localPushId = AliasStorage.getPushId(context, targetPackage);
        int expireTime = AliasStorage.getExpireTime(context, targetPackage);
        if (!isTokenExpired(localPushId, expireTime)) {
            status.setCode("200");
            status.setMessage("already register PushId,don't register frequently");
            status.setPushId(localPushId);
            // Remaining lifetime: a stored expiry of 5000 at second 4000 gives 1000.
            status.setExpireTime((int) (expireTime - System.currentTimeMillis() / 1000));
        } else {
            // Clears the stored push id before the new request, so a failed request leaves no
            // stale id.
            AliasStorage.savePushId(context, "", targetPackage);
            String deviceId = DeviceIdProvider.getDeviceId(context);
            // Successive empty device ids schedule retries after 0, 10 and 20 seconds, returning
            // code 20000 each time. On the fourth attempt retryCount is 3, so the request goes to
            // the server with the empty device id.
            if (TextUtils.isEmpty(deviceId) && retryCount < 3) {
                DebugLogger
                    .i("Strategy", "after " + retryCount * 10 + " seconds start register");
                scheduleRetry(retryCount * 10);
                retryCount += 1;
                status.setCode("20000");
                status.setMessage("deviceId is empty");
            } else {
                retryCount = 0;
                PushResponse<String> response = requestClient.register(appId, appKey, deviceId);
                if (response.isSuccess()) {
                    status = new RegisterStatus(response.getData());
                    DebugLogger.e("Strategy", "registerStatus " + status);
                    String pushId = status.getPushId();
                    if (!TextUtils.isEmpty(pushId)) {
                        AliasStorage.savePushId(context, status.getPushId(), targetPackage);
                        // The server expiry is relative, in seconds; 86400 returned at second
                        // 1,000,000 is saved as 1,086,400.
                        int expires = (int) (status.getExpireTime() + (System.currentTimeMillis() / 1000));
                        AliasStorage.saveExpireTime(context, expires, targetPackage);
                    }
                } else {
                    ResponseDetail detail = response.getDetail();
                    if (detail.getData() != null) {
                        DebugLogger.e("Strategy", "status code=" + detail.getCode() + " data=" + detail
                            .getData());
                    }

                    // On failure, the status takes its code and message from the response detail
                    // and keeps no push id.
                    status.setCode(String.valueOf(detail.getCode()));
                    status.setMessage(detail.getMessage());
                    DebugLogger.e("Strategy", "registerStatus " + status);
                }
            }
        }
        return status;
    }

}
