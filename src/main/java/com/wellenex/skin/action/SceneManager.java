package com.wellenex.skin.action;

import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.io.FilesKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function0;
import kotlin.random.Random;
import kotlin.text.Charsets;

import android.util.Range;

import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellenex.app.crypto.CryptoUtil;
import com.wellenex.skin.SkinManager;
import com.wellenex.skin.action2.Scene;
import com.wellenex.skin.action2.SceneConfig;
import com.wellenex.skin.action2.SceneStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class SceneManager {
    public static final SceneManager INSTANCE = new SceneManager();

    /**
     * A key may belong to several groups; parseScene copies each matching entry into every group
     * whose key list contains it.
     */
    private static final String[] wakeupKeys = new String[]{
            Scene.LockScreenNormalScene.INSTANCE.getKey(),
            Scene.ScreenLockScene.INSTANCE.getKey(),
            Scene.LaunchAppScene.INSTANCE.getKey(),
            Scene.AdScene.INSTANCE.getKey()
    };

    private static final String[] lcKeys = new String[]{
            Scene.LockScreenNormalScene.INSTANCE.getKey(),
            Scene.ScreenLockScene.INSTANCE.getKey(),
            Scene.AdScene.INSTANCE.getKey()
    };

    private static final String[] acKeys = new String[]{
            Scene.LockCloseScene1.INSTANCE.getKey(),
            Scene.LockCloseScene2.INSTANCE.getKey(),
            Scene.LockCloseScene3.INSTANCE.getKey()
    };

    private static final String[] newsKeys = new String[]{
            Scene.TkTopScene.INSTANCE.getKey(),
            Scene.TkBottomScene.INSTANCE.getKey(),
            Scene.TkInterstitialScene.INSTANCE.getKey()
    };

    private static final Object[] newsInKeys = new Object[]{
            Scene.TkTopScene.INSTANCE.getKey(),
            Scene.TkBottomScene.INSTANCE.getKey(),
            Scene.TkInterstitialScene.INSTANCE.getKey(),
            Scene.ApInstallScene.INSTANCE.getKey(),
    };

    /**
     * Shared by pickItem on the caller's thread and by ReloadTask and saveScene on other threads,
     * which replace its content while holding its lock.
     */
    private static final Map<String, List<SceneConfig>> groups = Collections.synchronizedMap(new LinkedHashMap<>());

    private SceneManager() {

    }

    // Each known scene gets a range as wide as its "rt" value, stacked after the previous one.
    private List<SceneConfig> parseItems(List<? extends Map.Entry<String, ? extends JsonElement>> items) {
        // Returns null, not an empty list, when no entries are given; callers of the resulting
        // group map must handle a null list.
        List<SceneConfig> sceneConfigs = null;
        if (!items.isEmpty()) {
            sceneConfigs = new ArrayList<>();
            // Ranges are half-open in effect only by order of lookup; each scene's range starts
            // where the previous known scene's ended, so with rt values 30 and 20 the ranges are
            // 0..30 and 30..50.
            double start = 0;
            for (Map.Entry<String, ? extends JsonElement> itemEntry : items) {
                String sceneKey = itemEntry.getKey();
                JsonElement value = itemEntry.getValue();
                Scene _sceneKey = Scene.lookup.find(sceneKey);
                // Keys that Scene.lookup does not recognise are skipped and take no share of the
                // range.
                if (_sceneKey != null) {
                    // Both "rt" and "gt" must be present on every recognised entry; a missing one
                    // throws and the whole parse fails.
                    double probability = value.getAsJsonObject().get("rt").getAsDouble();
                    long interval = value.getAsJsonObject().get("gt").getAsLong();
                    sceneConfigs.add(new SceneConfig(_sceneKey,
                            new Range<>(start, start + probability), probability, interval));
                    start += probability;
                }
            }
        }
        return sceneConfigs;
    }

    // Accessors used by ReloadTask.
    public static final Map<String, List<SceneConfig>> access$getGroups(SceneManager sceneManager) {
        return groups;
    }

    public static final Map<String, List<SceneConfig>> access$readCache(SceneManager sceneManager) {
        return sceneManager.readCache();
    }

    public static final Map<String, List<SceneConfig>> access$readAssets(SceneManager sceneManager) {
        return sceneManager.readAssets();
    }

    /**
     * Returns null when the cache file is absent or anything fails, so the caller falls back to
     * the bundled assets.
     */
    private Map<String, List<SceneConfig>> readCache() {
        try {
            File cacheFile = new File(SkinManager.instance.getContext().getCacheDir(), "scene");
            Map<String, List<SceneConfig>> sceneConfigs = null;
            if (cacheFile.exists()) {
                String text = FilesKt.readText(cacheFile, Charsets.UTF_8);
                String parse = CryptoUtil.INSTANCE.decrypt(text);
                JsonElement jsonElement = JsonParser.parseString(parse);
                sceneConfigs = parseScene(jsonElement.getAsJsonObject());
            }
            return sceneConfigs;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Reads and decrypts the bundled "scene" asset; any failure yields null rather than an
     * exception.
     */
    @WorkerThread
    private Map<String, List<SceneConfig>> readAssets() {
        try {
            String tempData;
            try (InputStream open = SkinManager.instance.getContext().getAssets().open("scene")) {
                tempData = TextStreamsKt.readText(new InputStreamReader(open, Charsets.UTF_8));
            }

            JsonElement jsonElement = JsonParser.parseString(
                    CryptoUtil.INSTANCE.decrypt(tempData)
            );
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            return parseScene(jsonObject);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Always returns a map with all five group names when given an object, even if some groups are
     * null.
     */
    private Map<String, List<SceneConfig>> parseScene(JsonObject jsonObject) {
        if (jsonObject != null) {
            List<Map.Entry<String, JsonElement>> wakeupEntries = new ArrayList<>();
            List<Map.Entry<String, JsonElement>> lcEntries = new ArrayList<>();
            List<Map.Entry<String, JsonElement>> acEntries = new ArrayList<>();
            List<Map.Entry<String, JsonElement>> newsEntries = new ArrayList<>();
            List<Map.Entry<String, JsonElement>> newsInEntries = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                if (ArraysKt.contains(lcKeys, entry.getKey())) {
                    lcEntries.add(entry);
                }
                if (ArraysKt.contains(acKeys, entry.getKey())) {
                    acEntries.add(entry);
                }
                if (ArraysKt.contains(wakeupKeys, entry.getKey())) {
                    wakeupEntries.add(entry);
                }
                if (ArraysKt.contains(newsKeys, entry.getKey())) {
                    newsEntries.add(entry);
                }
                if (ArraysKt.contains(newsInKeys, entry.getKey())) {
                    newsInEntries.add(entry);
                }
            }
            // Group names here must match the keys passed to pickItem, such as "group_lc".
            return MapsKt.mapOf(
                    TuplesKt.to("group_lc", parseItems(lcEntries)),
                    TuplesKt.to("group_ac", parseItems(acEntries)),
                    TuplesKt.to("group_wakeup", parseItems(wakeupEntries)),
                    TuplesKt.to("group_news", parseItems(newsEntries)),
                    TuplesKt.to("group_news_in", parseItems(newsInEntries)));
        }
        return MapsKt.emptyMap();
    }

    /**
     * Bit 1 of mask selects the default group "group_lc"; bit 2 drops the exclusion supplier.
     */
    public static /* synthetic */ Scene pickItem$default(SceneManager sceneManager, String groupKey, Function0 excludedScenes, int mask, Object marker) {
        if ((mask & 1) != 0) {
            groupKey = "group_lc";
        }
        if ((mask & 2) != 0) {
            excludedScenes = null;
        }
        return sceneManager.pickItem(groupKey, excludedScenes);
    }

    public final void reload() {
        BackgroundRunner.INSTANCE.post(ReloadTask.INSTANCE);
    }

    /**
     * Replaces the in-memory groups before writing the cache, so a failed write still leaves the
     * new groups active; the raw JSON, not the parsed groups, is encrypted and stored.
     */
    public final void saveScene(JsonObject scene) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Map<String, List<SceneConfig>> sceneGroups = parseScene(scene);
        if (sceneGroups != null) {
            synchronized (groups) {
                groups.clear();
                groups.putAll(sceneGroups);
            }
            File cacheFile = new File(SkinManager.instance.getContext().getCacheDir(), "scene");
            File parentFile = cacheFile.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                File parentFile1 = cacheFile.getParentFile();
                if (parentFile1 != null) {
                    parentFile1.mkdirs();
                }
            }
            FilesKt.writeText(cacheFile, CryptoUtil.INSTANCE.encrypt(String.valueOf(scene)), Charsets.UTF_8);
        }
    }

    @RequiresApi(21)
    public final Scene pickItem(String groupKey, Function0<? extends List<? extends Scene>> excludedScenes) {
        List<SceneConfig> list;
        List<SceneConfig> sceneConfig = groups.get(groupKey);
        if (sceneConfig != null && !sceneConfig.isEmpty()) {
            list = new ArrayList<>();
            for (SceneConfig config: sceneConfig) {
                Scene scene = config.getScene();
                // "gt" is in seconds; a value of 60 means the scene may trigger again only after
                // 60000 ms.
                long intervalMillis = config.getInterval() * 1000;
                long currentTimeMillis = System.currentTimeMillis();
                long _latestTriggeredTime = SceneStore.INSTANCE.getLatestTriggeredTime(scene);
                // A scene never triggered is assumed to report 0 here, which makes the interval
                // count as reached.
                boolean intervalTimeReached = (currentTimeMillis - _latestTriggeredTime) > intervalMillis;
                if (intervalTimeReached) {
                    // The supplier is invoked once per eligible scene, so it may be called several
                    // times in one pick.
                    if (excludedScenes == null || !excludedScenes.invoke().contains(scene)) {
                        list.add(config);
                    }
                }
            }
            if (list.isEmpty()) {
                return null;
            }
            // Weighted random pick over the stacked ranges; the drawn value covers at least 0..100.
            double start = 0;
            for (SceneConfig config : list) {
                double end = start + config.getProbability();
                config.setRange(new Range<>(start, end));
                start = end;
            }
            // When the weights sum to less than 100 the remainder is a chance of picking nothing;
            // with weights 30 and 20, a draw in 50..100 returns null.
            double total = start <= 100 ? 100 : start;
            double picked = Random.Default.nextDouble(total);
            for (SceneConfig config: list) {
                // Range.contains includes both ends, so a draw on a shared boundary goes to the
                // earlier scene.
                if (config.getRange().contains(picked)) {
                    return config.getScene();
                }
            }
        }
        return null;
    }
}
