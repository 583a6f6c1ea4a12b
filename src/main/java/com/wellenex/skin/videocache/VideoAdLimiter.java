/*
 * Tracks in SharedPreferences how many video ads were shown today and decides whether another may
 * be shown. Two daily counters are kept, one for all videos and one for reveal videos, and each
 * has its own stored day marker. Every public method first calls resetIfNewDay, so the counts
 * start over each day. The limits come from config keys and fall back to 50 and 3 when a value is
 * absent or cannot be parsed. canShowVideo allows a video while either counter is under its limit,
 * and reveal videos are counted only once the all-video limit has been reached.
 */
package com.wellenex.skin.videocache;

import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.wellenex.skin.SkinManager;
import com.wellenex.skin.ad.AdConfig;

public final class VideoAdLimiter {
    private static final SharedPreferences prefs;
    private static int allVideoLimit;
    private static int revealVideoLimit;
    public static final VideoAdLimiter instance;

    private final int getAllVideoLimit() {
        // The field is set back to the default before config is read, so a parse failure returns
        // 50 rather than an earlier configured value.
        int limit = 50;
        allVideoLimit = 50;
        try {
            String configValue = AdConfig.instance.getConfigValue("ignore_video_all_count");
            if (configValue != null) {
                limit = Integer.parseInt(configValue);
            }
            allVideoLimit = limit;
        } catch (Throwable e) {
            // A missing or malformed config value keeps the default limit
        }
        return allVideoLimit;
    }

    private final int getRevealVideoLimit() {
        // Same pattern as the all-video limit, with a default of 3.
        int limit = 3;
        revealVideoLimit = 3;
        try {
            String configValue = AdConfig.instance.getConfigValue("ignore_video_reveal_count");
            if (configValue != null) {
                limit = Integer.parseInt(configValue);
            }
            revealVideoLimit = limit;
        } catch (Throwable e) {
            // A missing or malformed config value keeps the default limit
        }
        return revealVideoLimit;
    }

    private final int getAllVideoCount() {
        return prefs.getInt("all_video_count", 0);
    }

    private final long getAllVideoTime() {
        return prefs.getLong("ignore_all_video_time", 0);
    }

    private final int getRevealVideoCount() {
        return prefs.getInt("reveal_video_count", 0);
    }

    public final boolean canShowVideo() {
        resetIfNewDay();
        // Example: a reveal count of 3 out of 3 with an all count of 10 out of 50 still returns
        // true; the method returns false only when both counters are at their limits.
        return getRevealVideoCount() < getRevealVideoLimit() || getAllVideoCount() < getAllVideoLimit();
    }

    public final void recordRevealVideo() {
        resetIfNewDay();
        // While the all-video count is below its limit, the reveal count is left unchanged.
        if (getAllVideoCount() >= getAllVideoLimit()) {
            setRevealVideoCount(getRevealVideoCount() + 1);
        }
    }

    private final void setRevealVideoTime(long time) {
        prefs.edit().putLong("ignore_reveal_video_time", time).apply();
    }

    private final void setAllVideoTime(long time) {
        prefs.edit().putLong("ignore_all_video_time", time).apply();
    }

    private final void setRevealVideoCount(int count) {
        prefs.edit().putInt("reveal_video_count", count).apply();
    }

    static {
        VideoAdLimiter limiter = new VideoAdLimiter();
        instance = limiter;
        // SkinManager's context must be ready when this class is first loaded; mode 0 is
        // MODE_PRIVATE.
        prefs = SkinManager.instance.getContext().getSharedPreferences("agp_common", 0);
        allVideoLimit = 50;
        revealVideoLimit = 3;
    }

    private final long getRevealVideoTime() {
        return prefs.getLong("ignore_reveal_video_time", 0);
    }

    private VideoAdLimiter() {
    }

    private final void setAllVideoCount(int count) {
        prefs.edit().putInt("all_video_count", count).apply();
    }

    // Counters start over on the first use of each new day
    private final void resetIfNewDay() {
        // A stored time of 0 never counts as today, so the very first call also sets the marker
        // and zeroes the count.
        if (!DateUtils.isToday(getAllVideoTime())) {
            setAllVideoTime(System.currentTimeMillis());
            setAllVideoCount(0);
        }
        if (!DateUtils.isToday(getRevealVideoTime())) {
            setRevealVideoTime(System.currentTimeMillis());
            setRevealVideoCount(0);
        }
    }

    public final void recordVideo() {
        resetIfNewDay();
        setAllVideoCount(getAllVideoCount() + 1);
    }

    public final void resetRevealVideoCount() {
        resetIfNewDay();
        setRevealVideoCount(0);
    }
}
