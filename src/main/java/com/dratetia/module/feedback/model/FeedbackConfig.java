package com.dratetia.module.feedback.model;

/** The screens' options read by FeedbackConfigLoader from res/xml/clfeedback_config. */
public class FeedbackConfig {
    public FillFeedbackConfig fillFeedbackConfig;
    public HomeConfig homeConfig;

    public static class FillFeedbackConfig {
        public boolean showContact;
        public boolean showCarNumber;
        public boolean showIssueCategory;
    }

    public static class HomeConfig {
        public String qaUrl;
    }
}
