package com.meizu.cloud.pushsdk.platform.strategy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.network.response.PushResponse;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.api.PushRequestClient;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.util.AliasStorage;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Alias and notification switch strategy with type 16. Child type 2 sets the alias; the other
 * child types (notification set and cancel for a task id) go to the server with notifyEnabled.
 */
public class AliasTask extends BaseStrategy<SubAliasStatus> {

    private String strategyParams;
    private int strategyChildType;
    private boolean notifyEnabled;

    public AliasTask(Context context, PushRequestClient requestClient, ScheduledExecutorService executorService, boolean remoteEnabled) {
        super(context, null, null, requestClient, executorService);
        this.sendEnabled = remoteEnabled;
    }

    public void setStrategyParams(String strategyParams) {
        this.strategyParams = strategyParams;
    }

    public void setStrategyChildType(int strategyChildType) {
        this.strategyChildType = strategyChildType;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    private String packageName() {
        return !TextUtils.isEmpty(targetPackage) ? targetPackage : context.getPackageName();
    }

    @Override
    protected void notifyCallback(SubAliasStatus status) {
        PlatformMessageSender.sendSubAlias(context, packageName(), status);
    }

    @Override
    protected boolean hasRequiredParams() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(strategyParams);
    }

    @Override
    protected SubAliasStatus createParamErrorStatus() {
        SubAliasStatus status = new SubAliasStatus();
        status.setCode("20001");
        status.setMessage(TextUtils.isEmpty(appId) ? "appId not empty" : TextUtils.isEmpty(appKey) ? "appKey not empty" : "params not empty");
        return status;
    }

    @Override
    protected Intent buildRequestIntent() {
        Intent intent = new Intent();
        intent.putExtra("app_id", appId);
        intent.putExtra("app_key", appKey);
        intent.putExtra("strategy_package_name", context.getPackageName());
        intent.putExtra("strategy_type", getStrategyType());
        intent.putExtra("strategy_child_type", strategyChildType);
        intent.putExtra("strategy_params", strategyParams);
        intent.putExtra("notify_enabled", notifyEnabled);
        return intent;
    }

    @Override
    protected SubAliasStatus performLocalRequest() {
        String pushId = AliasStorage.getPushId(context, packageName());
        PushResponse<String> response;
        if (strategyChildType == 2) {
            response = requestClient.subscribeAlias(appId, appKey, pushId, strategyParams);
        } else {
            response = requestClient.request("/garcia/api/client/message/changeNotifySwitch", appKey, "appId", appId,
                    "pushId", pushId, "taskId", strategyParams, "type", String.valueOf(strategyChildType),
                    "enabled", notifyEnabled ? "1" : "0");
        }
        SubAliasStatus status;
        if (response.isSuccess()) {
            status = new SubAliasStatus(response.getData());
            if (strategyChildType == 2 && "200".equals(status.getCode())) {
                AliasStorage.putAlias(context, packageName(), strategyParams);
            }
        } else {
            status = new SubAliasStatus();
            status.setCode(String.valueOf(response.getDetail().getCode()));
            status.setMessage(response.getDetail().getMessage());
        }
        status.setPushId(pushId);
        return status;
    }

    @Override
    protected SubAliasStatus buildLocalStatus() {
        return null;
    }

    @Override
    protected int getStrategyType() {
        return 16;
    }
}
