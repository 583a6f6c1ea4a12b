package app.download.sdk.settings.store.provider;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The download engine's settings: a global JSON object and per-task JSON objects. A key missing
 * from the task's object is read from the global one, then from the defaults below, then the
 * caller's default.
 */
public class SettingsProvider {
    private static final Map<String, Object> DEFAULTS = new HashMap<>();
    private static final Map<Integer, SettingsProvider> TASKS = new ConcurrentHashMap<>();
    private static final SettingsProvider GLOBAL = new SettingsProvider(new JSONObject());

    static {
        DEFAULTS.put("enable_notification_ui", 0);
        DEFAULTS.put("monitor_rw", 0);
        DEFAULTS.put("get_download_info_by_list", false);
        DEFAULTS.put("fix_start_with_file_exist_update_error", false);
        DEFAULTS.put("ignore_base_ex_on_stop_status", false);
        DEFAULTS.put("resume_task_override_settings", false);
    }

    private final JSONObject json;

    private SettingsProvider(JSONObject json) {
        this.json = json;
    }

    public static SettingsProvider getInstance() {
        return GLOBAL;
    }

    public static SettingsProvider getGlobal() {
        return GLOBAL;
    }

    public static SettingsProvider global() {
        return GLOBAL;
    }

    public static SettingsProvider getConfig() {
        return GLOBAL;
    }

    public static SettingsProvider getSettings(int id) {
        SettingsProvider settings = TASKS.get(id);
        return settings == null ? GLOBAL : settings;
    }

    public static SettingsProvider getTaskSettings(int id) {
        return getSettings(id);
    }

    public static SettingsProvider getInstanceForId(int id) {
        return getSettings(id);
    }

    public static SettingsProvider obtain(int id) {
        return getSettings(id);
    }

    public static SettingsProvider forDownload(int id) {
        return getSettings(id);
    }

    public static SettingsProvider getSettings(JSONObject json) {
        return json == null ? GLOBAL : new SettingsProvider(json);
    }

    public static SettingsProvider of(JSONObject json) {
        return getSettings(json);
    }

    public static void setTaskSettings(int id, JSONObject json) {
        if (json != null) {
            TASKS.put(id, new SettingsProvider(json));
        }
    }

    public static void removeSettings(int id) {
        TASKS.remove(id);
    }

    private Object find(String key) {
        if (json.has(key)) {
            return json.opt(key);
        }
        if (this != GLOBAL && GLOBAL.json.has(key)) {
            return GLOBAL.json.opt(key);
        }
        return DEFAULTS.get(key);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        Object value = find(key);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public long getLong(String key, long def) {
        Object value = find(key);
        return value instanceof Number ? ((Number) value).longValue() : def;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        Object value = find(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof Number ? ((Number) value).intValue() == 1 : def;
    }

    public int optInt(String key) {
        return getInt(key, 0);
    }

    public int optInt(String key, int def) {
        return getInt(key, def);
    }

    public long optLong(String key) {
        return getLong(key, 0);
    }

    public long optLong(String key, long def) {
        return getLong(key, def);
    }

    public boolean optBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean optBoolean(String key, boolean def) {
        return getBoolean(key, def);
    }
}
