/*
 * Subscribes, unsubscribes or reads an alias for a target package, picked by strategyChildType (0,
 * 1, 2), on top of BaseStrategy's remote-or-local flow. On the local path it skips network calls
 * when the stored alias already matches and the last request for the same package and type
 * succeeded. aliasStateMap tracks this and is keyed per package and type. On the remote path it
 * packs its parameters into an intent; results go through PlatformMessageSender to targetPackage,
 * or to this app's own package when that is empty. appId, appKey, pushId, child type and
 * strategyParams must be set before execute.
 */
package com.meizu.cloud.pushsdk.platform.strategy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.network.response.PushResponse;
import com.meizu.cloud.pushsdk.network.error.ResponseDetail;
import com.meizu.cloud.pushsdk.platform.api.PushRequestClient;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.util.AliasStorage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public class SubAliasStrategy extends BaseStrategy<SubAliasStatus> {

    private String pushId;
    private String strategyParams;
    /**
     * 0 subscribes, 1 unsubscribes, 2 reads the stored alias; any other value makes no request and
     * returns a status without a code.
     */
    private int strategyChildType;
    // predicate need to update an alias, true is update, false is not update
    // key is app_package_name_type is alias type
    // value is predicate condition
    private final Map<String, Boolean> aliasStateMap = new HashMap<>();

    public SubAliasStrategy(Context context, PushRequestClient requestClient, ScheduledExecutorService executorService) {
       this(context, null, null, null, requestClient, executorService);
    }

    public SubAliasStrategy(Context context, PushRequestClient requestClient, ScheduledExecutorService executorService, boolean remoteEnabled) {
        this(context, requestClient, executorService);
        // The flag given here sets sendEnabled, not remoteEnabled.
        this.sendEnabled = remoteEnabled;
    }

    public SubAliasStrategy(Context context, String appId, String appKey, PushRequestClient requestClient, ScheduledExecutorService executorService) {
        super(context, appId, appKey, requestClient, executorService);
    }

    public SubAliasStrategy(Context context, String appId, String appKey, String pushId, PushRequestClient requestClient, ScheduledExecutorService executorService) {
        this(context, appId, appKey, requestClient, executorService);
        this.pushId = pushId;
    }

    private void saveAliasState(boolean predicate){
        // The key is targetPackage plus the type: target "pkg" and type 0 give "pkg_0", and a null
        // target gives "null_0".
        aliasStateMap.put(this.targetPackage + "_" + strategyChildType, predicate);
    }

    private void saveAlias(String alias){
        // Falls back to this app's package when targetPackage is empty, matching getStoredAlias
        // and sendSubAliasStatus.
        String packageName = !TextUtils.isEmpty(targetPackage) ? targetPackage : context.getPackageName();
        AliasStorage.putAlias(context, packageName, alias);
    }

    private String getStoredAlias(){
        String packageName = !TextUtils.isEmpty(targetPackage) ? targetPackage : context.getPackageName();
        return AliasStorage.getAlias(context, packageName);
    }

    private boolean needsAliasUpdate() {
        Boolean state = aliasStateMap.get(targetPackage + "_" + strategyChildType);
        // A missing entry counts as needing an update, so the first request for a key always goes
        // to the network.
        return state == null || state;
    }

    private boolean shouldSyncLocalAlias() {
        // Only in this case does this class write the alias to AliasStorage, and it does so before
        // the network call.
        return !remoteEnabled && "com.meizu.cloud".equals(this.targetPackage);
    }


    @Override
    protected void notifyCallback(SubAliasStatus status) {
        sendSubAliasStatus(status);
    }

    @Override
    protected boolean hasRequiredParams() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(pushId);
    }

    @Override
    protected SubAliasStatus createParamErrorStatus() {
        return buildParamErrorStatus();
    }

    @Override
    protected Intent buildRequestIntent() {
        // A check (type 2) sends no remote request; on the remote path it is answered only by
        // buildLocalAliasStatus.
        if(strategyChildType != 2) {
            Intent intent = new Intent();
            intent.putExtra("app_id", appId);
            intent.putExtra("app_key", appKey);
            intent.putExtra("strategy_package_name", context.getPackageName());
            intent.putExtra("push_id", pushId);
            intent.putExtra("strategy_type", getStrategyType());
            intent.putExtra("strategy_child_type", strategyChildType);
            intent.putExtra("strategy_params", strategyParams);
            return intent;
        }
        return null;
    }

    @Override
    protected SubAliasStatus performLocalRequest() {
        return performAliasRequest();
    }

    @Override
    protected SubAliasStatus buildLocalStatus() {
        return buildLocalAliasStatus();
    }

    @Override
    protected int getStrategyType() {
        // Type 8 is not a local-only type, so on the remote path BaseStrategy first delivers
        // buildLocalStatus.
        return 8;
    }

    public void setStrategyParams(String strategyParams) {
        this.strategyParams = strategyParams;
    }

    public void setStrategyChildType(int strategyChildType) {
        this.strategyChildType = strategyChildType;
    }

    protected void sendSubAliasStatus(SubAliasStatus subAliasStatus) {
        String packageName = !TextUtils.isEmpty(targetPackage) ? targetPackage : context.getPackageName();
        PlatformMessageSender.sendSubAlias(context, packageName, subAliasStatus);
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    protected SubAliasStatus performAliasRequest() {
        SubAliasStatus subAliasStatus = new SubAliasStatus();
        PushResponse response = null;
        subAliasStatus.setPushId(pushId);
        subAliasStatus.setMessage("");
        switch (strategyChildType) {
            case 0:
                // strategyParams must be non-null here. Example: stored "a", params "a", state
                // false gives code 200 without a request; params "b" sends a request.
                if(!strategyParams.equals(getStoredAlias()) || needsAliasUpdate()) {
                    // The key is marked pending before the call, so a failed request leaves it
                    // true and the next call retries.
                    saveAliasState(true);
                    if(shouldSyncLocalAlias()) {
                        saveAlias(strategyParams);
                    }
                    response = requestClient.subscribeAlias(appId, appKey, pushId, strategyParams);
                } else {
                    subAliasStatus.setCode("200");
                    subAliasStatus.setAlias(strategyParams);
                }
                break;
            case 1:
                // Skips the network only when no alias is stored and the last request for this key
                // succeeded.
                if(!TextUtils.isEmpty(getStoredAlias()) || needsAliasUpdate()) {
                    saveAliasState(true);
                    if(shouldSyncLocalAlias()) {
                        saveAlias("");
                    }
                    response = requestClient.unsubscribeAlias(appId, appKey, pushId, strategyParams);
                } else {
                    subAliasStatus.setCode("200");
                    subAliasStatus.setAlias("");
                }
                break;
            case 2:
                // Answered from storage alone, with no network call.
                subAliasStatus.setAlias(getStoredAlias());
                subAliasStatus.setCode("200");
                break;
        }
        if (response != null) {
            if (response.isSuccess()) {
                // This replaces the whole status, so the pushId and message set above survive only
                // if the response data carries them.
                subAliasStatus = new SubAliasStatus((String) response.getData());
                DebugLogger.e("Strategy", "network subAliasStatus " + subAliasStatus);
                if("200".equals(subAliasStatus.getCode())){
                    // Only a parsed code "200" clears the pending flag for this key.
                    saveAliasState(false);
                }
            } else {
                ResponseDetail responseDetail = response.getDetail();
                if (responseDetail.getData() != null) {
                    DebugLogger.e("Strategy", "status code=" + responseDetail.getCode() + " data=" + responseDetail.getData());
                }
                // On failure the status keeps the pushId and takes its code and message from the
                // response detail.
                subAliasStatus.setCode(String.valueOf(responseDetail.getCode()));
                subAliasStatus.setMessage(responseDetail.getMessage());
                DebugLogger.e("Strategy", "subAliasStatus " + subAliasStatus);
            }
        }
        return subAliasStatus;
    }

    protected SubAliasStatus buildParamErrorStatus() {
        SubAliasStatus subAliasStatus = new SubAliasStatus();
        // The message names the first empty value, checked in the order appId, appKey, pushId.
        subAliasStatus.setCode("20001");
        if (TextUtils.isEmpty(appId)) {
            subAliasStatus.setMessage("appId not empty");
        } else if (TextUtils.isEmpty(appKey)) {
            subAliasStatus.setMessage("appKey not empty");
        } else if (TextUtils.isEmpty(pushId)) {
            subAliasStatus.setMessage("pushId not empty");
        }
        return subAliasStatus;
    }

    protected SubAliasStatus buildLocalAliasStatus() {
        // Only a check yields a status; other types return null, so BaseStrategy sends no
        // immediate callback.
        if(strategyChildType == 2) {
            SubAliasStatus subAliasStatus = new SubAliasStatus();
            subAliasStatus.setCode("200");
            subAliasStatus.setPushId(pushId);
            subAliasStatus.setAlias(getStoredAlias());
            subAliasStatus.setMessage("check alias success");
            return subAliasStatus;
        }
        return null;
    }

}
