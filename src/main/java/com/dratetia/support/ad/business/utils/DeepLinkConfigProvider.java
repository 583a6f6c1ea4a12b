package com.dratetia.support.ad.business.utils;

/** The deep-link setting of reward videos, as kept in DeeplinkPrefs ("1" turns deep-link tracking on). */
public final class DeepLinkConfigProvider {

    private DeepLinkConfigProvider() {
    }

    /** Null while no setting was ever stored. */
    public static DeepLinkConfig getDeepLinkConfig() {
        String model = DeeplinkPrefs.getDeeplinkModel(null);
        return model.isEmpty() ? null : new DeepLinkConfig(model);
    }

    public static final class DeepLinkConfig {
        private final String deepLinkControl;

        DeepLinkConfig(String deepLinkControl) {
            this.deepLinkControl = deepLinkControl;
        }

        public String getDeepLinkControl() {
            return deepLinkControl;
        }
    }
}
