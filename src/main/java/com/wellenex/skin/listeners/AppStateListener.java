package com.wellenex.skin.listeners;

/**
 * The settings object SkinConfig carries for the app; nothing calls into it.
 */
public interface AppStateListener {
}
