package com.wellenex.skin.action;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.wellenex.skin.action2.SceneConfig;

import java.util.List;
import java.util.Map;

final class ReloadTask extends Lambda implements Function0 {
    public static final ReloadTask INSTANCE = new ReloadTask();

    ReloadTask() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        reload();
        return Unit.INSTANCE;
    }

    /**
     * The cache is preferred; assets are read only when the cache yields null.
     */
    public final void reload() {
        SceneManager sceneManager = SceneManager.INSTANCE;
        Map<String, List<SceneConfig>> groups = SceneManager.access$readCache(sceneManager);
        if (groups == null) {
            groups = SceneManager.access$readAssets(sceneManager);
        }

        // When both sources fail, the current groups are kept unchanged.
        if (groups != null) {
            synchronized (SceneManager.access$getGroups(sceneManager)) {
                SceneManager.access$getGroups(sceneManager).clear();
                SceneManager.access$getGroups(sceneManager).putAll(groups);
            }
        }
    }
}
