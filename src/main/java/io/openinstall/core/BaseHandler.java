/*
 * Base Android Handler that turns SDK requests into numbered Messages posted to the given looper,
 * where a subclass's handleMessage dispatches them. It owns two thread pools, which subclass
 * factory methods create during construction, and it shares singletons for device properties, a
 * data cache and the install-id store. Subclasses build server requests with buildUrl and
 * buildParams, and merge a JSON reply into the shared EventListener with updateConfig, which also
 * persists it. Call setAppKey before building URLs or params, because both read the app key and
 * the v2 flag.
 */
package io.openinstall.core;

import sdk.internal.AppInfo;
import sdk.internal.DeviceProperties;
import sdk.internal.InstallIdStore;
import sdk.internal.LocalStorage;
import sdk.internal.ServerHosts;
import sdk.internal.cache.DataCache;
import sdk.internal.event.EventListener;
import sdk.internal.request.RequestParams;
import app.event.EventData;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dratetia.support.host.StandInSetting;
import com.fm.openinstall.Configuration;
import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpListener;
import com.fm.openinstall.listener.GetUpdateApkListener;

import java.util.concurrent.ThreadPoolExecutor;

public abstract class BaseHandler extends Handler {

    protected Context context;
    protected InstallIdStore store;
    protected AppInfo sdkInfo;
    protected RequestParams params;
    protected ThreadPoolExecutor ioExecutor;
    protected ThreadPoolExecutor callbackExecutor;
    protected EventListener installInfo;
    protected DeviceProperties deviceInfo;
    protected Configuration config;
    protected LocalStorage storage;
    protected DataCache dataCache;
    /**
     * Chooses the API path segment in buildUrl, and is passed to RequestParams when the params are
     * first built.
     */
    protected boolean useV2;

    public BaseHandler(Context context, Looper mainLooper, AppInfo appInfo, LocalStorage storage, EventListener installInfo,
                       Configuration config) {
        super(mainLooper);
        this.context = context;
        this.sdkInfo = appInfo;
        // These abstract factories run inside this constructor, before any subclass field
        // initializers or constructor body, so overrides must not rely on subclass fields.
        this.ioExecutor = createIoExecutor();
        this.callbackExecutor = createCallbackExecutor();
        this.installInfo = installInfo;
        this.config = config;
        this.storage = storage;
        this.deviceInfo = DeviceProperties.getInstance(context);
        this.dataCache = DataCache.getInstance(context);
        this.store = InstallIdStore.getInstance(context);
    }

    public void setAppKey(String appKey, boolean v2) {
        sdkInfo.setAppKey(appKey);
        this.useV2 = v2;
    }

    /**
     * Example: with useV2 true, withBack false, app key "k" and method "init", the string is
     * ServerHosts.getHost() + "/api/v2_5/android/k/init", and it then goes through
     * StandInSetting.route.
     */
    protected String buildUrl(boolean withBack, String method) {
        String version = useV2 ? "v2_5" : "v2";
        return StandInSetting.route(String.format("%s/api/%s/android/%s/%s", withBack ? ServerHosts.getBackupHost() :
                ServerHosts.getHost(), version, sdkInfo.getAppKey(), method));
    }

    protected abstract ThreadPoolExecutor createIoExecutor();

    /**
     * Only enqueues the request: the timeout and listener travel in a MessageData and are handled
     * later on this handler's looper thread.
     */
    public void sendInstallRequest(final long timeout, final AppInstallListener listener) {
        final Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = new MessageData(null, timeout, listener);
        sendMessage(msg);
    }

    /**
     * The Uri goes in the data slot of MessageData, with no timeout and no listener.
     */
    public void sendUriRequest(final Uri uri) {
        final Message msg = Message.obtain();
        msg.what = 12;
        msg.obj = new MessageData(uri, null, null);
        sendMessage(msg);
    }

    public void sendUpdateApkRequest(final GetUpdateApkListener listener) {
        final Message msg = Message.obtain();
        msg.what = 31;
        msg.obj = new MessageData(null, null, listener);
        sendMessage(msg);
    }

    public void sendWakeUpRequest(Uri uri, AppWakeUpListener listener) {
        final Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = new MessageData(uri, null, listener);
        sendMessage(msg);
    }

    /**
     * The event goes in the same data slot that the Uri requests use.
     */
    public void sendDataRequest(EventData data) {
        final Message msg = Message.obtain();
        msg.what = 21;
        msg.obj = new MessageData(data, null, null);
        sendMessage(msg);
    }

    /**
     * A null or empty string changes nothing. Otherwise the parsed config is copied in, saved and
     * applied only when it differs from the current one, so repeated identical replies cause no
     * writes.
     */
    protected void updateConfig(String json) {
        if (!TextUtils.isEmpty(json)) {
            EventListener replaceConfig = EventListener.fromJson(json);
            if (!installInfo.equals(replaceConfig)) {
                installInfo.copyFrom(replaceConfig);
                storage.saveInstallInfo(installInfo);
                installInfo.applyChanges();
            }

            // This runs even when the config did not change, keeping the stored install id for
            // this app key in line with the current one.
            if (!TextUtils.isEmpty(installInfo.getInstallId())) {
                store.saveInstallId(sdkInfo.getAppKey(), installInfo.getInstallId());
            }
        }
    }

    /**
     * The boolean is boxed into the data slot of MessageData.
     */
    public void sendFlagRequest(boolean zygote) {
        final Message msg = Message.obtain();
        msg.what = 22;
        msg.obj = new MessageData(zygote, null, null);
        sendMessage(msg);
    }

    protected abstract ThreadPoolExecutor createCallbackExecutor();

    /**
     * shutdown lets queued tasks finish but refuses new ones. Quitting the looper stops all later
     * message delivery, so no further requests are handled after this.
     */
    protected void releaseExecutors() {
        if (null != ioExecutor) {
            ioExecutor.shutdown();
        }
        if (null != callbackExecutor) {
            callbackExecutor.shutdown();
        }
        getLooper().quit();
    }

    public void sendStopRequest() {
        Message msg = Message.obtain();
        msg.what = 23;
        msg.obj = null;
        sendMessage(msg);
    }

    public void sendInitRequest() {
        Message msg = Message.obtain();
        msg.what = 1;
        sendMessage(msg);
    }

    /**
     * Device fields are read only once, on the first call, and the useV2 value at that moment is
     * fixed into the params. Later calls reuse the same object.
     */
    protected RequestParams buildParams() {
        if (null == params) {
            params = new RequestParams(useV2);
            if (!config.isImeiDisabled()) {
                params.put("dI", deviceInfo.getDeviceId());
            }
            if (!config.isMacDisabled()) {
                params.put("mA", deviceInfo.getMacAddress());
            }
            params.put("sN", deviceInfo.getSerialNumber());
            params.put("andI", deviceInfo.getAndroidId());
            params.put("Pk", deviceInfo.getPackageName());
            params.put("cF", deviceInfo.getCf());
            params.put("ver", deviceInfo.getVersionName());
            params.put("verI", String.valueOf(deviceInfo.getVersionCode()));
            params.put("apV", "2.5.2");
        }
        // Prefer the install id from the current config, else the stored one
        String iid = TextUtils.isEmpty(installInfo.getInstallId()) ? store.getInstallId(sdkInfo.getAppKey())
                : installInfo.getInstallId();
        // The install id is the only entry refreshed on every call, so a config update that sets a
        // new id shows up in the next request.
        params.put("iI", iid);
        return params;
    }
}
