/*
 * Reads the optional clfeedback_config XML resource once and caches the result for every later
 * caller. getConfig guards the first read with double-checked locking on FeedbackConfig.class.
 * readConfig walks the parser's events and copies a few tag attributes into a fill-screen config
 * and a home config. It returns null when the resource is absent or parsing throws.
 */
package com.dratetia.module.feedback.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.dratetia.module.feedback.model.FeedbackConfig;

public final class FeedbackConfigLoader {
    private static FeedbackConfig config;
    /**
     * Set after the first attempt even when that attempt yielded null, so a missing or broken
     * resource is not read again.
     */
    private static boolean loaded;

    public static FeedbackConfig getConfig(Context context) {
        if (config == null && !loaded) {
            synchronized (FeedbackConfig.class) {
                if (config == null && !loaded) {
                    FeedbackConfig cfg = readConfig(context);
                    config = cfg;
                    loaded = true;
                }
            }
        }

        return config;
    }

    private static FeedbackConfig readConfig(Context context) {
        // The resource is looked up by name in the app's own package at runtime; getIdentifier
        // yields 0 when it is absent, which ends in null.
        int id = context.getResources().getIdentifier("clfeedback_config", "xml",
                context.getPackageName());
        if (id > 0) {
            XmlResourceParser res = null;
            try {
                res = context.getResources().getXml(id);
                FeedbackConfig.FillFeedbackConfig fillFeedbackConfig =
                        new FeedbackConfig.FillFeedbackConfig();
                FeedbackConfig.HomeConfig homeConfig = new FeedbackConfig.HomeConfig();
                int type = res.getEventType();
                // Only start tags are examined; unknown tags and all other events are passed over
                // until END_DOCUMENT.
                while (type != XmlResourceParser.END_DOCUMENT) {
                    switch (type) {
                        case XmlResourceParser.START_TAG:
                            String tag = res.getName();
                            switch (tag) {
                                case "show-contact":
                                    // A tag without an enable attribute leaves its flag false; for
                                    // example, <show-contact enable="true"/> turns the contact
                                    // field on.
                                    fillFeedbackConfig.showContact =
                                            res.getAttributeBooleanValue(null, "enable", false);
                                    break;
                                case "show-carNumber":
                                    fillFeedbackConfig.showCarNumber =
                                            res.getAttributeBooleanValue(null, "enable", false);
                                    break;
                                case "show-issueCategory":
                                    fillFeedbackConfig.showIssueCategory =
                                            res.getAttributeBooleanValue(null, "enable", false);
                                    break;
                                case "qa":
                                    // qaUrl stays null when the qa tag has no url attribute.
                                    homeConfig.qaUrl = res.getAttributeValue(null, "url");
                                    break;
                            }
                            break;
                    }
                    type = res.next();
                }
                FeedbackConfig cfg = new FeedbackConfig();
                cfg.fillFeedbackConfig = fillFeedbackConfig;
                cfg.homeConfig = homeConfig;
                return cfg;
            } catch (Exception ignore) {
            } finally {
                if (res != null) {
                    res.close();
                }
            }
        }
        // Reached when the resource is missing or any parsing step threw; getConfig then caches
        // this null.
        return null;
    }
}
