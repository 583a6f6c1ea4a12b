package app.download.core.api.base.config;

/**
 * Extra configuration the ad hands to a download task with its options.
 */
public interface ConfigExtra {
}
