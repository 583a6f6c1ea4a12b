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
 * Topic and account strategy with type 4. Child type 0 subscribes the topic; 1, 2 and 3 set,
 * delete and read the account for the task id held in the topic slot.
 */
public class TopicTask extends BaseStrategy<SubAliasStatus> {

    private String topic;
    private String strategyParams;
    private int strategyChildType;

    public TopicTask(Context context, PushRequestClient requestClient, ScheduledExecutorService executorService, boolean remoteEnabled) {
        super(context, null, null, requestClient, executorService);
        this.sendEnabled = remoteEnabled;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setStrategyChildType(int strategyChildType) {
        this.strategyChildType = strategyChildType;
    }

    public void setStrategyParams(String strategyParams) {
        this.strategyParams = strategyParams;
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
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(topic);
    }

    @Override
    protected SubAliasStatus createParamErrorStatus() {
        SubAliasStatus status = new SubAliasStatus();
        status.setCode("20001");
        status.setMessage(TextUtils.isEmpty(appId) ? "appId not empty" : TextUtils.isEmpty(appKey) ? "appKey not empty" : "topic not empty");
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
        intent.putExtra("topic", topic);
        return intent;
    }

    @Override
    protected SubAliasStatus performLocalRequest() {
        String pushId = AliasStorage.getPushId(context, packageName());
        PushResponse<String> response = requestClient.request("/garcia/api/client/message/subscribeTopic", appKey,
                "appId", appId, "pushId", pushId, "topic", topic, "type", String.valueOf(strategyChildType),
                "params", strategyParams);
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
        return 4;
    }
}
