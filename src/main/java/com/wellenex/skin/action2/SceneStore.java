package com.wellenex.skin.action2;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellenex.skin.SkinManager;

/**
 * When each scene was last shown, kept in preferences; 0 for a scene never shown.
 */
public final class SceneStore {

    public static final SceneStore INSTANCE = new SceneStore();

    private SceneStore() {
    }

    private SharedPreferences prefs() {
        return SkinManager.instance.getContext().getSharedPreferences("scene_store", Context.MODE_PRIVATE);
    }

    public long getLatestTriggeredTime(Scene scene) {
        return prefs().getLong(scene.getKey(), 0L);
    }

    public void setLatestTriggeredTime(Scene scene, long time) {
        prefs().edit().putLong(scene.getKey(), time).apply();
    }
}
