/*
 * Fetches remote configuration per group on a background thread, decrypts it, stores it through
 * ConfigDao and hands the stored group map to a callback on the main thread. The dao is created by
 * refresh, so the getters return null or -1 until refresh has been called at least once. Refreshes
 * of the same group are throttled to one per 20 seconds of uptime. Callbacks are one-shot and held
 * one per group: a new registration for a group replaces the pending one, and delivery removes it.
 */
package com.dratetia.support.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.dratetia.support.clutils.net.CipherHelper;
import com.github.kevinsawicki.http.HttpRequest;
import com.dratetia.support.clutils.utils.LogUtils;
import com.dratetia.support.clutils.utils.SystemUtils;
import com.dratetia.support.host.StandInSetting;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import org.json.JSONObject;

public class ConfigManager {
    private static volatile ConfigManager instance;
    /**
     * Maps each group to the uptime in milliseconds when its last fetch was started.
     */
    private final Map<String, Long> lastFetchTimes;
    private final Map<String, ConfigCallback> callbacks;
    private Handler handler;
    private ConfigDao dao;

    private ConfigManager() {
        lastFetchTimes = new HashMap<>();
        callbacks = new HashMap<>();
        // Bound to the main looper, so callbacks always run on the main thread whichever thread
        // posted the result.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 carries [group, map]. The map is null when the fetch threw, and the
                // callback is still removed in that case.
                if (msg.what == 1) {
                    Object[] objects = (Object[]) msg.obj;
                    if (objects == null || objects.length < 2) {
                        return;
                    }
                    String group = (String) objects[0];
                    ConfigCallback callback = callbacks.get(group);
                    if (callback != null) {
                        //noinspection unchecked
                        callback.onConfigLoaded((Map<String, String>) objects[1]);
                    }
                    callbacks.remove(group);
                }
            }
        };
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public String getCommonValue(String key) {
        return getValue("common", key);
    }

    public String getValue(String group, String key) {
        if (dao == null) {
            return null;
        }
        return dao.getValue(group, key);
    }

    /**
     * Returns -1 when the key is missing or not a number, because Long.valueOf(null) and
     * unparsable text both throw. A stored "-1" therefore looks the same as a missing value.
     */
    public long getLong(String group, String key) {
        String value = getValue(group, key);
        try {
            return Long.valueOf(value);
        } catch (Exception e) {
            return -1;
        }
    }

    public long getCommonLong(String key) {
        return getLong("common", key);
    }

    public void addCommonCallback(Context context, ConfigCallback callback) {
        addGroupCallback(context, "common", callback);
    }

    /**
     * The callback is registered before refresh runs. If refresh is throttled, it is answered by
     * the fetch already in flight for that group, or by a later refresh.
     */
    public void addGroupCallback(final Context context, final String group, ConfigCallback callback) {
        if (context == null || callback == null || TextUtils.isEmpty(group)) {
            return;
        }
        callbacks.put(group, callback);
        refresh(context, group);
    }

    public void refresh(Context context, final String group) {
        if (context == null || TextUtils.isEmpty(group)) {
            return;
        }

        // Replaced on every call, including throttled ones, which is what makes the getters
        // usable.
        dao = new ConfigDao(context);
        final String projectName = resolveProjectName(context);
        Long fetchTime = lastFetchTimes.get(group);
        // Example: a fetch started at 1000 ms blocks a call at 15000 ms (14000 ≤ 20000), and a
        // call at 22000 ms goes ahead. uptimeMillis stops during deep sleep, so the window is
        // measured in awake time.
        if (fetchTime != null && SystemClock.uptimeMillis() - fetchTime <= TimeUnit.SECONDS.toMillis(20)) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchConfig(projectName, group);
            }
        }).start();
        // Stamped as soon as the thread starts, so calls made while the fetch is still running are
        // throttled too.
        lastFetchTimes.put(group, SystemClock.uptimeMillis());
    }

    private void fetchConfig(String projectName, String group) {
        try {
            String query1 = "project=" + projectName;
            String query2 = "key=" + group;
            String link = "https://passport.example/app/config?" + query1 + "&" + query2;

            // update_time lives in the reserved "__local__" group and is shared by every fetched
            // group.
            String update_time = getValue("__local__", "update_time");
            if (update_time != null && update_time.length() > 0) {
                link += "&update_time=" + update_time;
            }

            HttpRequest request = HttpRequest.get(StandInSetting.route(link));
            request.connectTimeout(10000);
            request.readTimeout(10000);

            // Outcomes: code 1 with a config replaces the group, delivers it and saves
            // update_time. Any other code deletes the group, then delivers the now empty map. An
            // HTTP failure, an empty body, or code 1 with no config delivers whatever is already
            // stored. Any exception delivers null.
            if (request.ok()) {
                String response = request.body();
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null && data.has("config")) {
                            String config = data.getString("config");
                            config = decrypt(config);
                            JSONObject config_data = new JSONObject(config);
                            dao.putGroup(config_data, group);
                            Object[] map = new Object[2];
                            map[0] = group;
                            map[1] = dao.getGroup(group);
                            handler.obtainMessage(1, map).sendToTarget();

                            // optString with a null fallback returns null when the field is
                            // absent, so the saved update_time is kept as it was.
                            update_time = data.optString("update_time", null);
                            if (update_time != null) {
                                dao.putValue("__local__", "update_time", update_time);
                            }
                            return;
                        }
                    } else {
                        dao.deleteGroup(group);
                    }
                }
            }

            Object[] map = new Object[2];
            map[0] = group;
            map[1] = dao.getGroup(group);
            handler.obtainMessage(1, map).sendToTarget();
        } catch (Throwable e) {
            Object[] map = new Object[2];
            map[0] = group;
            map[1] = null;
            handler.obtainMessage(1, map).sendToTarget();
        }
    }

    /**
     * Resolution order: a fixed mapping from known package names, then the clconfig_project_name
     * manifest meta-data, then the app name, with two app names mapped to fixed project names. An
     * empty result falls back to a default project.
     */
    private String resolveProjectName(Context context) {
        String projectName;
        String packageName = context.getPackageName();
        if (TextUtils.equals("cn.branonex.dratetia", packageName)) {
            projectName = "dratetia";
        } else if (TextUtils.equals("cn.branonex.wzsearch", packageName)) {
            projectName = "chaweizhang";
        } else if (TextUtils.equals("cn.branonex.drivingtest", packageName)) {
            projectName = "kaojiazhao";
        } else if (TextUtils.equals("com.fzcx.supercoach.assistant", packageName)) {
            projectName = "supercoach";
        } else if (TextUtils.equals("cn.branonex.chelunheadline", packageName)) {
            projectName = "headline";
        } else {
            String project = SystemUtils.getMetaData(context, "clconfig_project_name", null);
            if (!TextUtils.isEmpty(project)) {
                projectName = project;
            } else {
                projectName = SystemUtils.getAppName(context);
                if (TextUtils.equals("DrivingTest", projectName)) {
                    projectName = "kaojiazhao";
                } else if (TextUtils.equals("QueryViolations", projectName)) {
                    projectName = "chaweizhang";
                }
            }
        }
        if (TextUtils.isEmpty(projectName)) {
            projectName = "chaweizhang";
        }
        return projectName;
    }

    @SuppressWarnings("all")
    private String decrypt(String source) throws Throwable {
        Cipher cipher = CipherHelper.getCipher();
        if (cipher != null) {
            byte[] bytes = cipher.doFinal(Base64.decode(source.getBytes(), Base64.NO_WRAP));
            String result = new String(bytes);
            if (LogUtils.isDebug()) {
                LogUtils.d(result);
            }
            return result;
        }
        return null;
    }
}
