package sdk.internal;

/**
 * The app's information handed to the attribution core. Its callers read none of it yet.
 */
public class AppInfo {
}
