package org.cocos2dx.javascript.extra;

import com.wellenex.skin.ad.AdConfig;

/** The game's online parameters: the app's own group of the remote config (AdConfig over ConfigManager). */
public final class OnlineParamDefine {

    private OnlineParamDefine() {
    }

    /** Null until the app's config group has been fetched, or when it has no such key. */
    public static String getOnlineParams(String key) {
        return AdConfig.instance.getConfigValue(key);
    }
}
