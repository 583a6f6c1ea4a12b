package com.dratetia.support.ad.business.utils;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.analytics.EventTracker;

/**
 * What is known of the reward or full-screen video now loading or playing (how it was loaded, its
 * kind, its id, its deep link), reported with the video's end and its clicks.
 */
public final class AdVideoStats {
    /** 1 reward video, 2 full-screen video. */
    public static int loadType;
    /** The ad's interaction type, or 3/4 for a KS ad without/with its own link; -1 unknown. */
    public static int videoType = -1;
    public static String adId;
    public static boolean isDeepLink;
    public static String deepLinkUrl;

    private AdVideoStats() {
    }

    public static void reportVideoEnd() {
        EventTracker.trackEvent(AdManager.getConfig().getContext(), "bu_video_ads", "play结束_" + label());
    }

    public static void reportClick() {
        EventTracker.trackEvent(AdManager.getConfig().getContext(), "bu_video_ads",
                (isDeepLink ? "deeplink点击_" : "点击_") + label());
    }

    private static String label() {
        return loadType + "_" + videoType + "_" + adId;
    }
}
