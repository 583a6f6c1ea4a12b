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
 * Pause-notification strategy with type 32, which pauses pushes for the app's push id.
 */
public class NotifyTask extends BaseStrategy<SubAliasStatus> {

    public NotifyTask(Context context, PushRequestClient requestClient, ScheduledExecutorService executorService, boolean remoteEnabled) {
        super(context, null, null, requestClient, executorService);
        this.sendEnabled = remoteEnabled;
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
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    @Override
    protected SubAliasStatus createParamErrorStatus() {
        SubAliasStatus status = new SubAliasStatus();
        status.setCode("20001");
        status.setMessage(TextUtils.isEmpty(appId) ? "appId not empty" : "appKey not empty");
        return status;
    }

    @Override
    protected Intent buildRequestIntent() {
        Intent intent = new Intent();
        intent.putExtra("app_id", appId);
        intent.putExtra("app_key", appKey);
        intent.putExtra("strategy_package_name", context.getPackageName());
        intent.putExtra("strategy_type", getStrategyType());
        return intent;
    }

    @Override
    protected SubAliasStatus performLocalRequest() {
        String pushId = AliasStorage.getPushId(context, packageName());
        PushResponse<String> response = requestClient.request("/garcia/api/client/message/pauseNotify", appKey,
                "appId", appId, "pushId", pushId);
        SubAliasStatus status;
        if (response.isSuccess()) {
            status = new SubAliasStatus(response.getData());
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
        return 32;
    }
}
