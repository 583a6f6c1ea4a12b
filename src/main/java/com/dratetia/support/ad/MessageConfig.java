/*
 * Holds message timing settings and a shared map of download report URLs in a single instance. The
 * three settings are read once from ConfigManager when the class initializes, with a default used
 * when the value is not positive. Later config changes are not seen.
 */
package com.dratetia.support.ad;

import com.dratetia.support.ad.model.DownloadTypeAdReportUrls;
import com.dratetia.support.config.ConfigManager;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MessageConfig {

    public static final MessageConfig INSTANCE = new MessageConfig();

    /**
     * One mutable map shared by all callers through the getter; a LinkedHashMap keeps entries in
     * insertion order.
     */
    private static final Map<String, DownloadTypeAdReportUrls> downloadReportUrls = new LinkedHashMap<String, DownloadTypeAdReportUrls>();
    private static final long msgShowTime;
    private static final long msgEmptyPullTime;
    private static final int msgErrorTimes;

    private MessageConfig() {
    }

    public final Map<String, DownloadTypeAdReportUrls> getDownloadReportUrls() {
        return downloadReportUrls;
    }

    public final long getMsgShowTime() {
        return msgShowTime;
    }

    public final long getMsgEmptyPullTime() {
        return msgEmptyPullTime;
    }

    public final int getMsgErrorTimes() {
        return msgErrorTimes;
    }

    static {
        // Fall back to defaults when the configured value is missing or not positive
        long showTime = ConfigManager.getInstance().getCommonLong("cl_msg_show_time");
        // A stored value of 0 or -1 gives 15000, while 20000 is kept as is.
        msgShowTime = showTime <= 0L ? 15000L : showTime;
        long emptyPullTime = ConfigManager.getInstance().getCommonLong("cl_msg_empty_pull_time");
        msgEmptyPullTime = emptyPullTime <= 0L ? 60000L : emptyPullTime;
        long errorTimes = ConfigManager.getInstance().getCommonLong("cl_msg_error_times");
        // The narrowing cast keeps only the low 32 bits, so only values within int range come
        // through unchanged.
        msgErrorTimes = errorTimes <= 0L ? 5 : (int) errorTimes;
    }
}
