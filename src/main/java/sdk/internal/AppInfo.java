package sdk.internal;

/**
 * The app's information handed to the attribution core: the app key that a handler's setAppKey
 * sets, under which every handler given this AppInfo sends.
 */
public class AppInfo {
    private volatile String appKey;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
