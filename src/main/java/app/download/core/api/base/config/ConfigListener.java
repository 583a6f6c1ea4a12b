package app.download.core.api.base.config;

/**
 * Listener the ad hands to a download task with its configuration.
 */
public interface ConfigListener {
}
