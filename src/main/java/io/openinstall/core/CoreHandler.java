/*
 * Concrete handler that dispatches queued message codes on its looper and hands each request to a
 * background task. Every request runs on a bounded I/O pool. Install and wake-up requests are
 * wrapped in CallbackTask, which delivers listener results through a second, separate pool. A stop
 * message shuts both pools down and quits the looper. Helpers parse server app data and keep the
 * first cached result in local storage.
 */
package io.openinstall.core;

import sdk.internal.AppInfo;
import sdk.internal.DeviceInfo;
import sdk.internal.LocalStorage;
import sdk.internal.cache.CachedResult;
import sdk.internal.event.EventListener;
import sdk.internal.log.Logger;
import sdk.internal.task.CallbackTask;
import sdk.internal.worker.WorkHandler;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fm.openinstall.Configuration;
import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpListener;
import com.fm.openinstall.listener.GetUpdateApkListener;
import com.fm.openinstall.model.AppData;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreHandler extends BaseHandler {

    WorkHandler workHandler;

    DeviceInfo helper;


    public CoreHandler(Context context, Looper looper, AppInfo appInfo, LocalStorage storage, EventListener installInfo
            , Configuration config) {
        super(context, looper, appInfo, storage, installInfo, config);
        Logger.log("CoreHandler");
        workHandler = null;

        helper = null;
        helper = new DeviceInfo();

        workHandler = new WorkHandler();
    }


    // Falls back to 10 when the timeout is not positive.
    private long validTimeout(long timeout) {
        // Example: 0 or -5 become 10, while 7 stays 7.
        return timeout <= 0 ? 10 : timeout;
    }

    /**
     * The first stored result wins. Once a cache exists, the argument is neither saved nor
     * returned.
     */
    final CachedResult cacheOrGet(CachedResult getData) {
        CachedResult cache = storage.getCachedResult();
        if (null != cache) {
            return cache;
        } else {
            storage.saveCachedResult(getData);
            return getData;
        }
    }

    private void requestInstall(long timeout, final AppInstallListener listener) {
        InstallRequest request = new InstallRequest(this, timeout);
        InstallCallback callback = new InstallCallback(this, listener);
        // CallbackTask gets the callback pool here, so the listener is notified from that pool,
        // not from the I/O thread. The install path is the only one that sets a timeout.
        CallbackTask task = new CallbackTask(callbackExecutor, request, callback);
        task.setTimeout(timeout);
        ioExecutor.execute(task);
    }

    /**
     * Returns null for a null or empty string and throws JSONException for malformed JSON. "d" is
     * skipped when it is present but JSON null, while "c" is copied whenever the key exists.
     */
    final AppData parseAppData(String data) throws JSONException {
        if (!TextUtils.isEmpty(data)) {
            AppData uniqueData = new AppData();
            JSONObject json = new JSONObject(data);
            if (json.has("c")) {
                uniqueData.setChannel(json.optString("c"));
            }
            if (json.has("d") && !json.isNull("d")) {
                uniqueData.setData(json.optString("d"));
            }
            return uniqueData;
        }
        return null;
    }

    private void requestWakeUp(Uri uriFromIntent, final AppWakeUpListener listener) {
        WakeUpRequest request = new WakeUpRequest(this, uriFromIntent);
        WakeUpCallback callback = new WakeUpCallback(this, listener, uriFromIntent);
        CallbackTask task = new CallbackTask(callbackExecutor, request, callback);
        ioExecutor.execute(task);
    }

    private void reportUri(Uri uriFromIntent) {
        UriReportTask request = new UriReportTask(this, uriFromIntent);
        ioExecutor.execute(request);
    }

    private void requestUpdateApk(GetUpdateApkListener listener) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        // The copy target is the app's files directory plus the package name and ".apk", for
        // example filesDir/a.b.apk for package a.b, and sourceDir is the installed APK path.
        String targetDir = context.getFilesDir() + File.separator + context.getPackageName() + ".apk";

        BaseAdViewCallbacks request = new BaseAdViewCallbacks(this, sourceDir, targetDir, listener);
        ioExecutor.execute(request);
    }

    private void fetchInstallData() {
        InstallDataTask request = new InstallDataTask(this);
        ioExecutor.execute(request);
    }

    private void initSession() {
        InitTask request = new InitTask(this);
        ioExecutor.execute(request);
    }

    @Override
    protected ThreadPoolExecutor createIoExecutor() {
        // Three fixed threads and a queue of 10 allow at most 13 pending or running tasks; the
        // next submission goes to IoRejectedHandler.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(10), new IoThreadFactory(this), new IoRejectedHandler(this));
        // Idle core threads end after 60 seconds, so the pool holds no threads between requests.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    @Override
    protected ThreadPoolExecutor createCallbackExecutor() {
        // These are the same bounds as the I/O pool, but rejections go to CallbackRejectedHandler
        // and threads come from AdStateListener.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(10), new AdStateListener(this), new CallbackRejectedHandler(this));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    @Override
    protected void releaseExecutors() {
        super.releaseExecutors();
    }

    public void postOnActivity(final Activity activity) {
        // Posting to the decor view runs ActivityPostTask on that activity's UI thread through the
        // view's message queue.
        activity.getWindow().getDecorView().post(new ActivityPostTask(this));
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            initSession();
        } else if (msg.what == 2) {
            // Codes 2, 3, 12 and 31 carry a MessageData in obj; codes 1, 11 and 23 carry no
            // payload.
            MessageData data = (MessageData) msg.obj;
            requestWakeUp((Uri) data.getData(), (AppWakeUpListener) data.getListener());
        } else if (msg.what == 3) {
            MessageData data = (MessageData) msg.obj;
            AppInstallListener callback = (AppInstallListener) data.getListener();
            long timeout = data.getTimeout();
            requestInstall(validTimeout(timeout), callback);
        }else if (msg.what == 12) {
            MessageData data = (MessageData) msg.obj;
            reportUri((Uri) data.getData());
        } else if (msg.what == 11) {
            fetchInstallData();
        } else if (msg.what == 31) {
            MessageData data = (MessageData) msg.obj;
            GetUpdateApkListener apkListener = (GetUpdateApkListener) data.getListener();
            requestUpdateApk(apkListener);
        } else if (msg.what == 23) {
            // This must be the last request, since quitting the looper stops later messages from
            // being handled.
            releaseExecutors();
        }
    }
}
