/*
 * Clears notifications of a target package in one of three ways, chosen by the child type: all of
 * them, a given list of ids, or those matching a params string. On the local path it calls
 * NotificationCleaner directly. For the remote path it builds a request intent, or, for child type
 * 1, one extra intent per id. It never produces a status and has no callback. remoteEnabled is
 * fixed in the constructor from MinSdkChecker.
 */
package com.meizu.cloud.pushsdk.platform.strategy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.notification.util.NotificationCleaner;
import com.meizu.cloud.pushsdk.platform.api.PushRequestClient;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import java.util.concurrent.ScheduledExecutorService;

public class StrategyTask extends BaseStrategy {

    private int strategyChildType;
    private String strategyParams;
    /**
     * Set only through setNotifyIds. It drives the extra intents whenever it is non-null, whatever
     * the child type.
     */
    private int[] notifyIds;

    public StrategyTask(Context context, String appId, String appKey, PushRequestClient pushRequest,
        ScheduledExecutorService scheduledExecutor) {
        super(context, appId, appKey, pushRequest, scheduledExecutor);
        // remoteEnabled depends on the MinSdkChecker result, not on PushManager.setEnabled.
        remoteEnabled = MinSdkChecker.isSupportSetDrawableSmallIcon();
    }

    public StrategyTask(Context context, ScheduledExecutorService scheduledExecutor,
        boolean sendEnabled) {
        // No credentials and no request client are needed, because clearing only uses
        // NotificationCleaner and intents.
        this(context, null, null, null, scheduledExecutor);
        this.sendEnabled = sendEnabled;
    }

    @Override
    protected int getStrategyType() {
        return 64;
    }

    @Override
    protected boolean hasRequiredParams() {
        // child types: 0 = clear all, 1 = clear the given notify ids, 2 = clear by params
        return strategyChildType == 0 ||
            (strategyChildType == 1
                && (notifyIds != null && notifyIds.length > 0)
                || strategyChildType == 2
                && !TextUtils.isEmpty(strategyParams));
    }

    @Override
    protected BasicPushStatus createParamErrorStatus() {
        return null;
    }

    @Override
    protected BasicPushStatus performLocalRequest() {
        switch (strategyChildType) {
            case 0:
                // When the check fails, every notification is first cleared through the context,
                // and the package-specific clear still runs afterward.
                if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
                    DebugLogger.e("Strategy", "android 6.0 blow so cancel all by context");
                    NotificationCleaner.clearAll(context);
                }
                NotificationCleaner.clearAllForPackage(context, targetPackage);
                break;
            case 1:
                if (notifyIds != null) {
                    for (int taskId : notifyIds) {
                        DebugLogger.e("Strategy", "clear notifyId " + taskId);
                        NotificationCleaner.clearNotifyId(context, targetPackage, taskId);
                    }
                }
                break;
            case 2:
                NotificationCleaner.clearByParams(context, targetPackage, strategyParams);
                break;
            default:
        }
        // No need local status
        return null;
    }

    @Override
    protected void notifyCallback(BasicPushStatus status) {
        //No need any callback
    }

    @Override
    protected Intent buildRequestIntent() {
        Intent intent = new Intent();
        // Sends this app's own package name, not targetPackage.
        intent.putExtra("strategy_package_name", context.getPackageName());
        intent.putExtra("strategy_type", getStrategyType());
        intent.putExtra("strategy_child_type", strategyChildType);
        if (strategyChildType == 2) {
            intent.putExtra("strategy_params", strategyParams);
        } else if (strategyChildType == 1) {
            //拆分成单通知接口
            intent = null;
        }
        return intent;
    }

    public void setNotifyIds(int... taskIds) {
        this.notifyIds = taskIds;
    }

    @Override
    protected Intent[] buildExtraIntents() {
        Intent[] intents = null;
        if (notifyIds != null) {
            intents = new Intent[notifyIds.length];
            for (int i = 0; i < notifyIds.length; i++) {
                DebugLogger.i("Strategy", "send notifyId " + notifyIds[i] + " to PushManagerService");
                Intent subIntent = new Intent();
                subIntent.putExtra("strategy_package_name",
                    context.getPackageName());
                subIntent.putExtra("strategy_type", getStrategyType());
                subIntent.putExtra("strategy_child_type", strategyChildType);
                subIntent.putExtra("strategy_params", "" + notifyIds[i]);
                intents[i] = subIntent;
            }
        }
        return intents;
    }

    @Override
    protected BasicPushStatus buildLocalStatus() {
        return null;
    }

    public void setChildType(int childType) {
        this.strategyChildType = childType;
    }

    public void setParams(String params) {
        this.strategyParams = params;
    }
}
