/*
 * Records when an ad request starts and, when its result arrives, sends a tracking event. The
 * event is labeled with the ad network, the outcome, the ad id and a coarse latency bucket.
 * reportRequest must run before reportReturnResult for the same ad object: it stores the start
 * time as text in loadTimes under the ad's hash code, and the result call reads and removes that
 * entry. Networks are told apart only by the view tag of a CLAdData; for other ad types the timing
 * is recorded and cleared but no network event is sent.
 */
package com.dratetia.support.ad.utils;

import com.dratetia.support.ad.analytics.EventTracker;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.data.CLAdData;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AdEventReporter {
    public static final AdEventReporter instance = new AdEventReporter();
    // Request start times (millis as text), keyed by the ad's hash code
    private static final Map<String, String> loadTimes = new LinkedHashMap<String, String>();

    private AdEventReporter() {
    }


    /**
     * Converts the time since startTime into seconds and buckets it; for example, a start 4200 ms
     * ago gives 4.2 seconds and bucket 8.
     */
    private final int elapsedBucket(long startTime) {
        long elapsed = System.currentTimeMillis() - startTime;
        float costTime = elapsed / 1000f;
        return loadBucket(costTime);
    }



    /**
     * Reports the outcome of a request that reportRequest has timed. A second result for the same
     * ad object finds no entry and is reported as a repeated load.
     */
    public final void reportReturnResult(AdData adData, boolean success) {
        // Any exception, such as a non-numeric stored start time or a failing tracker call, is
        // swallowed, so reporting does not disturb the ad flow.
        try {
            Map<String, String> map = loadTimes;
            // A null ad uses key "0", the same key reportRequest stores for a null ad.
            String startTime = map.get(String.valueOf(adData != null ? adData.hashCode() : 0));
            if (startTime != null && !StringsKt.isBlank(startTime)) {
                // Removing the entry before reporting makes each start time count once.
                map.remove(String.valueOf(adData != null ? adData.hashCode() : 0));
                int elapsedBucket = elapsedBucket(Long.parseLong(startTime));
                // The five tag checks are independent, but a tag holds one value, so at most one
                // event is sent per result.
                if ((adData instanceof CLAdData) && Intrinsics.areEqual(((CLAdData) adData).getViewTag(), "current_gdt_view")) {
                    if (success) {
                        EventTracker.trackEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "广点通_返回成功_" + adData.getId() + '_' + elapsedBucket);
                    } else {
                        EventTracker.trackEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "广点通_返回失败_" + adData.getId() + '_' + elapsedBucket);
                    }
                }
                if ((adData instanceof CLAdData) && Intrinsics.areEqual(((CLAdData) adData).getViewTag(), "current_pangolin_view")) {
                    if (success) {
                        EventTracker.trackEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "头条_返回成功_" + adData.getId() + '_' + elapsedBucket);
                    } else {
                        EventTracker.trackEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "头条_返回失败_" + adData.getId() + '_' + elapsedBucket);
                    }
                }
                if ((adData instanceof CLAdData) && Intrinsics.areEqual(((CLAdData) adData).getViewTag(), "current_ks_view")) {
                    if (success) {
                        EventTracker.trackEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "快手_返回成功_" + adData.getId() + '_' + elapsedBucket);
                    } else {
                        EventTracker.trackEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "快手_返回失败_" + adData.getId() + '_' + elapsedBucket);
                    }
                }
                if ((adData instanceof CLAdData) && Intrinsics.areEqual(((CLAdData) adData).getViewTag(), "current_baidu_view")) {
                    if (success) {
                        EventTracker.trackEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "百度_返回成功_" + adData.getId() + '_' + elapsedBucket);
                    } else {
                        EventTracker.trackEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "百度_返回失败_" + adData.getId() + '_' + elapsedBucket);
                    }
                }
                if ((adData instanceof CLAdData) && Intrinsics.areEqual(((CLAdData) adData).getViewTag(), "current_md_view")) {
                    if (success) {
                        EventTracker.trackEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "头条聚合_返回成功_" + adData.getId() + '_' + elapsedBucket);
                    } else {
                        EventTracker.trackEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "头条聚合_返回失败_" + adData.getId() + '_' + elapsedBucket);
                    }
                }
            } else {
                // Reached when no start time was recorded or it was already consumed; the id part
                // becomes "null" for a null ad.
                EventTracker.trackEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "重复load成功_" + (adData != null ? adData.getId() : null));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends the request event for a known view tag, then records the start time in every case,
     * even for a null ad or one that is not a CLAdData.
     */
    public final void reportRequest(AdData data) {
        if (data instanceof CLAdData) {
            CLAdData clAdData = (CLAdData) data;
            if (Intrinsics.areEqual(clAdData.getViewTag(), "current_gdt_view")) {
                EventTracker.trackEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "广点通_准备请求_" + data.getId());
            }
            if (Intrinsics.areEqual(clAdData.getViewTag(), "current_pangolin_view")) {
                EventTracker.trackEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "头条_准备请求_" + data.getId());
            }
            if (Intrinsics.areEqual(clAdData.getViewTag(), "current_ks_view")) {
                EventTracker.trackEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "快手_准备请求_" + data.getId());
            }
            if (Intrinsics.areEqual(clAdData.getViewTag(), "current_baidu_view")) {
                EventTracker.trackEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "百度_准备请求_" + data.getId());
            }
            if (Intrinsics.areEqual(clAdData.getViewTag(), "current_md_view")) {
                EventTracker.trackEvent(AdManager.getConfig().getApplication(), "ads_sdk_event", "头条聚合_准备请求_" + data.getId());
            }
        }
        // A second request for the same ad overwrites the earlier start time. Integer.valueOf
        // yields the same text as the plain int used for lookup.
        loadTimes.put(String.valueOf(data != null ? Integer.valueOf(data.hashCode()) : 0), String.valueOf(System.currentTimeMillis()));
    }

    // Maps seconds to a coarse bucket: 1, 3, 8 or 10
    private final int loadBucket(float costTime) {
        // Ranges are tested in order, so a boundary goes to the lower bucket: 1.0 gives 1, 3.0
        // gives 3 and 8.0 gives 8. Anything over 8 seconds, or a negative value from a clock set
        // back, gives 10.
        return costTime >= 0.0d && costTime <= 1.0d ? 1 : costTime >= 1.0d && costTime <= 3.0d ? 3 : costTime >= 3.0d && costTime <= 8.0d ? 8 : 10;
    }

    // Maps seconds to a coarse bucket: 1, 3 or 5
    public final int returnBucket(float costTime) {
        // Same order of tests: 1.0 gives 1 and 3.0 gives 3, while anything above 3 seconds or
        // negative gives 5.
        return costTime >= 0.0d && costTime <= 1.0d ? 1 : costTime >= 1.0d && costTime <= 3.0d ? 3 : 5;
    }
}
