/*
 * Turns push-platform operations into configured strategy tasks and runs them: device
 * registration, topics, aliases, accounts, tags, notification clearing and file upload. The
 * constructor builds one long-lived task per request kind, and all of them share the application
 * context, one PushRequestClient, the optional scheduler and the async flag. Each public method
 * writes its arguments into the matching task and then calls execute(). unregisterPush,
 * unsubscribeTopic and clearNotifications instead build a fresh StrategyTask on every call.
 * uploadFile calls the request client directly.
 */
package com.meizu.cloud.pushsdk.platform.manager;

import android.content.Context;

import com.meizu.cloud.pushsdk.common.thread.executor.ExecutorProvider;
import com.meizu.cloud.pushsdk.network.response.PushResponse;
import com.meizu.cloud.pushsdk.platform.api.PushRequestClient;
import com.meizu.cloud.pushsdk.platform.strategy.AliasTask;
import com.meizu.cloud.pushsdk.platform.strategy.NotifyTask;
import com.meizu.cloud.pushsdk.platform.strategy.RegisterTask;
import com.meizu.cloud.pushsdk.platform.strategy.StrategyTask;
import com.meizu.cloud.pushsdk.platform.strategy.SubAliasStrategy;
import com.meizu.cloud.pushsdk.platform.strategy.TopicTask;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;

public class PushManager {

    private final PushRequestClient pushRequest;
    private final Context context;
    /**
     * Assigned only inside getInstance; the public constructors create separate, unshared
     * managers.
     */
    private static PushManager instance = null;
    /**
     * Stays null when built with hasScheduler false, and that null is handed to every task
     * unchanged.
     */
    private ScheduledExecutorService scheduler;
    private final boolean async;
    /**
     * These tasks are reused across calls and this code never resets them, so any field a method
     * does not rewrite keeps the value from the previous call on the same task.
     */
    private final RegisterTask registerTask;
    private final NotifyTask notifyTask;
    private final AliasTask aliasTask;
    private final TopicTask topicTask;
    private final SubAliasStrategy accountTask;

    /**
     * Defaults async to true, which the tasks receive as their sendEnabled flag.
     */
    public PushManager(Context context, boolean hasScheduler) {
        this(context, hasScheduler, true);
    }

    public PushManager(Context context, boolean hasScheduler, boolean async) {
        // Keeps the application context rather than the caller's, so a long-lived manager does not
        // hold on to an Activity.
        this.context = context.getApplicationContext();
        this.pushRequest = new PushRequestClient(this.context);
        if (hasScheduler)
            this.scheduler = (ScheduledExecutorService) ExecutorProvider.getExecutor();
        this.async = async;
        this.registerTask = new RegisterTask(this.context, this.pushRequest, scheduler, async);
        this.notifyTask = new NotifyTask(this.context, this.pushRequest, scheduler, async);
        this.aliasTask = new AliasTask(this.context, this.pushRequest, scheduler, async);
        this.topicTask = new TopicTask(this.context, this.pushRequest, scheduler, async);
        this.accountTask = new SubAliasStrategy(this.context, this.pushRequest, scheduler, async);
    }

    /**
     * Uses double-checked locking, so only the first caller's context is used and later contexts
     * are ignored; the shared instance always has a scheduler and async set to true.
     */
    public static PushManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null)
                    instance = new PushManager(context, true);
            }
        }
        return instance;
    }

    /**
     * Uses topicTask with child type 0 and passes the alias as the strategy params; setAccount,
     * deleteAccount and getAccount reuse this same task with child types 1 to 3.
     */
    public boolean subscribeTopic(String appId, String appKey, String packageName,
        String topic, String alias) {
        this.topicTask.setAppId(appId);
        this.topicTask.setAppKey(appKey);
        this.topicTask.setTargetPackage(packageName);
        this.topicTask.setTopic(topic);
        this.topicTask.setStrategyChildType(0);
        this.topicTask.setStrategyParams(alias);
        return topicTask.execute();
    }

    /**
     * Runs synchronously on the caller's thread through the request client, so it bypasses the
     * tasks and is not affected by setEnabled.
     */
    public PushResponse<String> uploadFile(String appId, String appKey, String pushId, File file) {
        return pushRequest.upload(appId, appKey, pushId, file);
    }

    /**
     * Reaches only the five shared tasks; StrategyTask instances created per call set
     * remoteEnabled in their own constructor.
     */
    public void setEnabled(boolean enabled) {
        registerTask.setRemoteEnabled(enabled);
        notifyTask.setRemoteEnabled(enabled);
        aliasTask.setRemoteEnabled(enabled);
        accountTask.setRemoteEnabled(enabled);
        topicTask.setRemoteEnabled(enabled);
    }

    /**
     * Uses StrategyTask child type 0; on the local path that clears every notification of
     * packageName.
     */
    public boolean unregisterPush(String packageName) {
        StrategyTask strategyTask = new StrategyTask(context, scheduler, async);
        strategyTask.setChildType(0);
        strategyTask.setTargetPackage(packageName);
        return strategyTask.execute();
    }

    public boolean registerDevice(String appId, String appKey, String packageName) {
        this.registerTask.setAppId(appId);
        this.registerTask.setAppKey(appKey);
        this.registerTask.setTargetPackage(packageName);
        return registerTask.execute();
    }

    /**
     * Uses StrategyTask child type 2, which sends the topic as strategy_params and on the local
     * path passes it to NotificationCleaner.clearByParams.
     */
    public boolean unsubscribeTopic(String packageName, String topic) {
        StrategyTask strategyTask = new StrategyTask(context, scheduler, async);
        strategyTask.setChildType(2);
        strategyTask.setParams(topic);
        strategyTask.setTargetPackage(packageName);
        return strategyTask.execute();
    }

    /**
     * Child type 2 on aliasTask. setNotifyEnabled is not called here, so the flag keeps whatever
     * setNotification or cancelNotification last set.
     */
    public boolean setAlias(String appId, String appKey, String packageName, String alias) {
        this.aliasTask.setAppId(appId);
        this.aliasTask.setAppKey(appKey);
        this.aliasTask.setTargetPackage(packageName);
        this.aliasTask.setStrategyParams(alias);
        this.aliasTask.setStrategyChildType(2);
        return aliasTask.execute();
    }

    /**
     * Passes type straight through as the child type and cancelAll as the notify flag, on the same
     * aliasTask that setAlias uses.
     */
    public boolean setNotification(String appId, String appKey, String packageName, String taskId,
        int type,boolean cancelAll) {
        this.aliasTask.setAppId(appId);
        this.aliasTask.setAppKey(appKey);
        this.aliasTask.setTargetPackage(packageName);
        this.aliasTask.setStrategyParams(taskId);
        this.aliasTask.setStrategyChildType(type);
        this.aliasTask.setNotifyEnabled(cancelAll);
        return aliasTask.execute();
    }

    /**
     * Same as setNotification, but with the child type fixed at 3.
     */
    public boolean cancelNotification(String appId, String appKey, String packageName,
        String taskId,boolean cancelAll) {
        this.aliasTask.setAppId(appId);
        this.aliasTask.setAppKey(appKey);
        this.aliasTask.setTargetPackage(packageName);
        this.aliasTask.setStrategyParams(taskId);
        this.aliasTask.setStrategyChildType(3);
        this.aliasTask.setNotifyEnabled(cancelAll);
        return aliasTask.execute();
    }

    /**
     * Called with no ids, the array is empty and StrategyTask.hasRequiredParams returns false for
     * child type 1; with ids {3, 7}, two extra intents are built, one for each id.
     */
    public boolean clearNotifications(String packageName, int... notifiactionId) {
        StrategyTask strategyTask = new StrategyTask(context, scheduler, async);
        strategyTask.setNotifyIds(notifiactionId);
        strategyTask.setTargetPackage(packageName);
        strategyTask.setChildType(1);
        return strategyTask.execute();
    }

    /**
     * Passes only the credentials and the package; no on/off value reaches notifyTask from here.
     */
    public boolean pauseNotify(String appId, String appKey, String packageName) {
        this.notifyTask.setAppId(appId);
        this.notifyTask.setAppKey(appKey);
        this.notifyTask.setTargetPackage(packageName);
        return notifyTask.execute();
    }

    /**
     * taskId goes into the topic slot and accountName into the strategy params, with child type 1.
     */
    public boolean setAccount(String appId, String appKey, String packageName, String taskId,
        String accountName) {
        this.topicTask.setAppId(appId);
        this.topicTask.setAppKey(appKey);
        this.topicTask.setTargetPackage(packageName);
        this.topicTask.setTopic(taskId);
        this.topicTask.setStrategyChildType(1);
        this.topicTask.setStrategyParams(accountName);
        return topicTask.execute();
    }

    /**
     * Does not rewrite the strategy params, so the task still holds the value from the last
     * topicTask call.
     */
    public boolean deleteAccount(String appId, String appKey, String packageName, String taskId) {
        this.topicTask.setAppId(appId);
        this.topicTask.setAppKey(appKey);
        this.topicTask.setTargetPackage(packageName);
        this.topicTask.setTopic(taskId);
        this.topicTask.setStrategyChildType(2);
        return topicTask.execute();
    }

    /**
     * Child type 3; like deleteAccount, it leaves the previous strategy params on the task.
     */
    public boolean getAccount(String appId, String appKey, String packageName, String taskId) {
        this.topicTask.setAppId(appId);
        this.topicTask.setAppKey(appKey);
        this.topicTask.setTargetPackage(packageName);
        this.topicTask.setTopic(taskId);
        this.topicTask.setStrategyChildType(3);
        return topicTask.execute();
    }

    /**
     * accountTask also carries a pushId; setTag, deleteTag and getTags use child types 0, 1 and 2.
     */
    public boolean setTag(String appId, String appKey, String packageName, String pushId,
        String tags) {
        this.accountTask.setAppId(appId);
        this.accountTask.setAppKey(appKey);
        this.accountTask.setTargetPackage(packageName);
        this.accountTask.setPushId(pushId);
        this.accountTask.setStrategyChildType(0);
        this.accountTask.setStrategyParams(tags);
        return accountTask.execute();
    }

    public boolean deleteTag(String appId, String appKey, String packageName, String pushId,
        String tags) {
        this.accountTask.setAppId(appId);
        this.accountTask.setAppKey(appKey);
        this.accountTask.setTargetPackage(packageName);
        this.accountTask.setPushId(pushId);
        this.accountTask.setStrategyChildType(1);
        this.accountTask.setStrategyParams(tags);
        return accountTask.execute();
    }

    /**
     * Does not rewrite the strategy params, so the tags from the last setTag or deleteTag call
     * remain on the task.
     */
    public boolean getTags(String appId, String appKey, String packageName, String pushId) {
        this.accountTask.setAppId(appId);
        this.accountTask.setAppKey(appKey);
        this.accountTask.setTargetPackage(packageName);
        this.accountTask.setPushId(pushId);
        this.accountTask.setStrategyChildType(2);
        return accountTask.execute();
    }
}
