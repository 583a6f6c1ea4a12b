package app.analytics;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import analytics.storage.LogStore;
import analytics.storage.RequestStatReader;
import app.analytics.stats.upload.LogUploader;

import com.dratetia.support.clutils.utils.LogUtils;
import com.dratetia.support.clutils.utils.SystemUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventTracker {
    private static SessionInfo currentSession;
    /**
     * A single worker thread, so submitted tasks run in submission order.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(1);
    private static final Map<String, Long> activityStartTimes = new HashMap<>();

    public static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    protected static String topPage;

    /*
     * 对支持的列表监听
     * */
    private static final List<EventCallback> listeners = new CopyOnWriteArrayList<>();

    /**
     * Events are dropped, without error, when context is null, event is empty, or no session
     * exists. In debug mode every param value must be non-null, because toString() is called on
     * each one.
     */
    public static void trackEvent(final Context context, String event, HashMap<String, ?> params) {
        if (context == null) {
            LogUtils.d("unexpected null context in onEvent");
            return;
        }

        if (TextUtils.isEmpty(event)) {
            return;
        }
        if (LogUtils.isDebug()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("事件: ").append(event);

            if (params != null) {
                stringBuilder.append(" params: ");
                for (Map.Entry<String, ?> e : params.entrySet()) {
                    stringBuilder.append(e.getKey())
                            .append("-")
                            .append(e.getValue().toString())
                            .append(";");
                }
            }
            LogUtils.print(stringBuilder);
        }

        if (isSessionActive()) {
            notifyListeners(event, params);
            submitTask(new PageEventTask(currentSession, event, params));
        }
    }

    public static void addListener(@NonNull EventCallback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * True only after init has run and created the event store.
     */
    public static boolean isSessionActive() {
        return currentSession != null && currentSession.eventLogger != null;
    }

    /**
     * Ends timing and the heartbeat but keeps the session, so tracking can go on without another
     * init.
     */
    public static void reset(Context context) {
        AppForegroundMonitor.getInstance().reset();
        if (isSessionActive()) {
            currentSession.eventLogger.resetColdPending();
            currentSession.eventLogger.updateDuration();
        }
        if (null != currentSession) {
            if (null != currentSession.heartbeatTimer) {
                currentSession.heartbeatTimer.cancel();
                currentSession.heartbeatTimer = null;
            }
        }
        activityStartTimes.clear();
    }

    private static void notifyListeners(final String event, final Map<String, ?> params) {
        for (EventCallback listener : listeners) {
            listener.onEvent(event, params);
        }
    }

    public interface InfoProvider {

        String getDeviceId(Context context);

        String getUserId();

        String getAppId();

        String getAppVersion(Context context);

        String getAppKey();

        String getProductId();

        String getChannel(Context context);
    }

    /**
     * Only the first call builds the session. Later calls are ignored, even with a different
     * provider.
     */
    public static void init(final Context context, final InfoProvider infoProvider) {
        if (null == currentSession) {
            currentSession = new SessionInfo();
            if (null != infoProvider) {
                currentSession.infoProvider = infoProvider;
                currentSession.providerId = infoProvider.getDeviceId(context);
                currentSession.appId = infoProvider.getAppId();
                currentSession.appKey = infoProvider.getAppKey();
            }
            currentSession.sessionId = currentSession.generateSessionId(context);
            currentSession.deviceModel = Build.MODEL.toLowerCase(Locale.getDefault());
            currentSession.brand = Build.BRAND;
            currentSession.networkType = SystemUtils.getNetworkType(context);
            currentSession.platformType = SystemUtils.isTablet() ? 1 : 0;
            currentSession.channel = SystemUtils.getChannel(context);
            currentSession.country = Locale.getDefault().getCountry();
            currentSession.language = Locale.getDefault().getLanguage();
            currentSession.eventLogger = new LogStore(context);
            currentSession.appLogger = new RequestStatReader(context);
            currentSession.appContext = context.getApplicationContext();
        }
    }

    public static void trackPageEvent(final Context context, String event) {
        trackEvent(context, event, null);
    }

    /**
     * value becomes the param key with a count of 1.0. For example, "red" is sent as {red=1.0}.
     */
    public static void trackEventWithValue(Context context, String event, String value) {
        HashMap<String, Double> params = new HashMap<>();
        params.put(value, 1.0);
        trackEvent(context, event, params);
    }

    /**
     * Call from each activity's onPause, paired with trackActivityResume.
     */
    public static void trackActivityPause(Activity activity) {
        if (activity == null) {
            LogUtils.d("unexpected null context in onPause");
            return;
        }

        AppForegroundMonitor.getInstance().onActivityPaused(activity);

        ComponentName componentName = activity.getComponentName();
        if (null != componentName && isSessionActive()) {
            String className = componentName.getClassName();
            String shortClassName = componentName.getShortClassName();
            // remove means a second pause without a resume sends no record. Example: a resume at
            // 1000 ms and a pause at 4500 ms give usetime 3500.
            Long activityStartTime = activityStartTimes.remove(className);
            if (activityStartTime != null) {
                long activityDuration = System.currentTimeMillis() - activityStartTime;
                LogUtils.d("className： " + className + "---activityDur: " + activityDuration);
                HashMap<String, Object> params = new HashMap<>();
                params.put("class", shortClassName);
                params.put("method", "onPause");
                params.put("usetime", activityDuration);
                submitTask(new PageLoadTask(currentSession, params));
            }
        }
        if (isSessionActive()) {
            currentSession.eventLogger.updateDuration();
        }
    }

    public static void trackActivityResume(Activity activity) {
        if (activity == null) {
            LogUtils.d("unexpected null context in onResume");
            return;
        }

        // Updates foreground state even when no session exists.
        AppForegroundMonitor.getInstance().onActivityResumed(activity);

        ComponentName componentName = activity.getComponentName();
        if (null != componentName && isSessionActive()) {
            String className = componentName.getClassName();
            String shortClassName = componentName.getShortClassName();
            LogUtils.d("className： " + className);
            // Keyed by full class name, so the same activity resumed again overwrites its start
            // time.
            activityStartTimes.put(className, System.currentTimeMillis());
            HashMap<String, Object> params = new HashMap<>();
            params.put("class", shortClassName);
            params.put("method", "onResume");
            submitTask(new PageLoadTask(currentSession, params));
        }
    }

    /**
     * If a submit throws, the executor is shut down, and every task submitted after that is
     * rejected.
     */
    private static void submitTask(Runnable task) {
        try {
            executor.submit(task);
        } catch (Exception e) {
            executor.shutdown();
        }
    }

    private static final AppForegroundMonitor.ForegroundListener foregroundListener
            = new AppForegroundMonitor.ForegroundListener() {
        @Override
        public void onForegroundStateChanged(AppForegroundMonitor.ForegroundState state) {
            if (AppForegroundMonitor.ForegroundState.IN_FOREGROUND == state) {
                if (isSessionActive()) {
                    topPage = SystemUtils.getTopPage();
                    currentSession.eventLogger.recordStartup(currentSession);
                    submitStartEvent();
                }
                // Runs even when no session is active, so currentSession may be null here.
                LogUploader.uploadAll(currentSession);
            } else {
                // Going to the background stops the heartbeat. reset does the same.
                if (null != currentSession && null != currentSession.heartbeatTimer) {
                    currentSession.heartbeatTimer.cancel();
                    currentSession.heartbeatTimer = null;
                }
            }
        }
    };

    static {
        // Registered when this class loads, so the listener exists before init is called.
        AppForegroundMonitor.getInstance().addListener(foregroundListener);
    }

    static void flushPending() {
        LogUploader.uploadEvents(currentSession);
    }

    static void submitStartEvent() {
        StatsUploadTask task = new StatsUploadTask(currentSession);
        submitTask(task);
    }
}
