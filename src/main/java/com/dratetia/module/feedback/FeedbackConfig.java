package com.dratetia.module.feedback;

/**
 * The module's settings from the host app, filled by FeedbackCourierServer.onApplication. The
 * screens' own options are the other FeedbackConfig, in the model package (res/xml/clfeedback_config).
 */
public class FeedbackConfig {
    public static String subFrom;
    /** 0 release, 1 pre-publish, 2 test. */
    public static int environment;
    public static int appType;
}
