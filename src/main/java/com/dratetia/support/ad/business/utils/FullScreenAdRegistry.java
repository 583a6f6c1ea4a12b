/*
 * Holds the ad and its event listener for a full-screen video launch, so later code that has only
 * the ad's hash code can find them again. showFullScreenVideo logs an event, stores the listener
 * keyed by the ad object and the ad keyed by its hashCode, and then starts FullScreenVideoActivity
 * with the ad and that hash. Both maps are static and are shared through the INSTANCE singleton.
 * Entries stay until removeAdData and removeListener are called.
 */
package com.dratetia.support.ad.business.utils;

import android.app.Activity;

import com.dratetia.support.ad.analytics.EventTracker;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.data.CLAdData;
import com.dratetia.support.ad.ui.activity.FullScreenVideoActivity;
import com.dratetia.support.ad.view.AdEventListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache holder for {@link CLAdData} & {@link AdEventListener}
 */
public final class FullScreenAdRegistry {
    public static final FullScreenAdRegistry INSTANCE = new FullScreenAdRegistry();
    /**
     * Keyed by the ad object itself, so lookups depend on CLAdData's equals and hashCode.
     */
    private static Map<CLAdData, AdEventListener> adListeners = new LinkedHashMap<>();
    /**
     * Two ads with the same hashCode share one slot, and the later put replaces the earlier one.
     */
    private static Map<Integer, CLAdData> adDataById = new LinkedHashMap<>();

    private FullScreenAdRegistry() {
    }

    private void putListener(CLAdData clAdData, AdEventListener listener) {
        adListeners.put(clAdData, listener);
    }

    public AdEventListener getListener(CLAdData clAdData) {
        // Goes through adDataById first, so once removeAdData has run for this hash the stored
        // listener is no longer reached. A null argument throws.
        CLAdData data = adDataById.get(clAdData.hashCode());
        return adListeners.get(data);
    }

    public CLAdData getAdData(int hashCode) {
        return adDataById.get(hashCode);
    }

    public void removeAdData(int hashCode) {
        adDataById.remove(hashCode);
    }

    public void showFullScreenVideo(Activity activity, CLAdData adData, AdEventListener listener) {
        EventTracker.trackEvent(AdManager.getConfig().getContext(), "bu_video_ads", "非SDK广告_播放");
        putListener(adData, listener);
        // Both maps are filled before the activity is started, so they already hold the entries
        // when it launches.
        adDataById.put(adData.hashCode(), adData);
        FullScreenVideoActivity.Launcher.start(activity, adData, adData.hashCode(), 1);
    }

    public void removeListener(CLAdData clAdData) {
        adListeners.remove(clAdData);
    }
}
