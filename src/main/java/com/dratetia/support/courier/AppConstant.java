package com.dratetia.support.courier;

/** The host app's name and package, set by the app with Courier.setAppConstant. */
public class AppConstant {
    private final String appName;
    private final String packageName;

    public AppConstant(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }
}
