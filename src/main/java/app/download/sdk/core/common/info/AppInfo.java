package app.download.sdk.core.common.info;

/**
 * The app an ad download is for, as the ad hands it to the task.
 */
public interface AppInfo {
}
