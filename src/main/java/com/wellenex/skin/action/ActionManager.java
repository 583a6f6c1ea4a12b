package com.wellenex.skin.action;

import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellenex.app.crypto.CryptoUtil;
import com.wellenex.skin.SkinManager;
import com.wellenex.skin.action2.ActionType;

import java.io.File;
import java.security.GeneralSecurityException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import app.monitor.AbstractRuleRegistry;

/**
 * The rules of the skin engine's actions: the action config ("c" of the config server's answer,
 * action key -> rule key -> value, "gb" the defaults of all) becomes one rule chain per action
 * through the monitor's registry; canShow asks the action's chain. The config is kept encrypted in
 * cacheDir/action like the scenes.
 */
public final class ActionManager extends AbstractRuleRegistry {
    public static final ActionManager INSTANCE = new ActionManager();

    private ActionManager() {
    }

    @Override
    public Set<String> getAllowedNames() {
        Set<String> names = new LinkedHashSet<>();
        for (ActionType type : ActionType.values()) {
            names.add(type.getKey());
        }
        return names;
    }

    /** Reads the cached config on the background thread; without a cache the rules stay as they are. */
    public void reload() {
        BackgroundRunner.INSTANCE.post(() -> {
            try {
                File cacheFile = new File(SkinManager.instance.getContext().getCacheDir(), "action");
                if (cacheFile.exists()) {
                    apply(JsonParser.parseString(CryptoUtil.INSTANCE.decrypt(FilesKt.readText(cacheFile, Charsets.UTF_8))).getAsJsonObject());
                }
            } catch (Throwable th) {
                // an unreadable cache is ignored
            }
            return Unit.INSTANCE;
        });
    }

    public void saveToCache(JsonObject config) throws GeneralSecurityException {
        apply(config);
        FilesKt.writeText(new File(SkinManager.instance.getContext().getCacheDir(), "action"),
                CryptoUtil.INSTANCE.encrypt(String.valueOf(config)), Charsets.UTF_8);
    }

    public synchronized boolean canShow(ActionType type) {
        return getRule(type.getKey()).isAllowed();
    }

    private synchronized void apply(JsonObject config) {
        Map<String, Map<String, String>> rules = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> action : config.entrySet()) {
            Map<String, String> values = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> value : action.getValue().getAsJsonObject().entrySet()) {
                values.put(value.getKey(), value.getValue().getAsString());
            }
            rules.put(action.getKey(), values);
        }
        applyConfig(rules);
    }
}
