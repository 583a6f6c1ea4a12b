package com.wellenex.skin.action2;

import android.content.Context;

import com.wellenex.skin.SkinManager;

/**
 * When each action last ran, kept in preferences under the action's key.
 */
public final class ActionPrefs {

    public static final ActionPrefs instance = new ActionPrefs();

    private ActionPrefs() {
    }

    public void recordTrigger(ActionType type, long time) {
        SkinManager.instance.getContext().getSharedPreferences("action_prefs", Context.MODE_PRIVATE)
                .edit().putLong(type.getKey(), time).apply();
    }
}
