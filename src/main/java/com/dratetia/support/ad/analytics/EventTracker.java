/*
 * Static helpers for timing and analytics: elapsedSeconds turns a start time into seconds, and
 * trackEvent forwards a labelled event to app.analytics.EventTracker.
 */
package com.dratetia.support.ad.analytics;

import android.content.Context;
import android.util.Log;

import com.dratetia.support.clutils.utils.LogUtils;

import java.util.HashMap;

public final class EventTracker {

    // Seconds elapsed since the given time in milliseconds
    public static final float elapsedSeconds(long startTime) {
        return (System.currentTimeMillis() - startTime) / 1000f;
    }

    public static final void trackEvent(Context context, String eventId, String label) {
        // A null context drops the event silently, without logging it.
        if (context != null) {
            if (LogUtils.isDebug()) {
                Log.i("事件", eventId + " - " + label);
            }

            // The label becomes the only key, with count 1.0, so label "click" sends {click=1.0}.
            HashMap<String, Double> hashMap = new HashMap<String, Double>();
            hashMap.put(label, 1.0d);

            app.analytics.EventTracker.trackEvent(context, eventId, hashMap);
        }
    }
}
