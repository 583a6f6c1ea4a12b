package com.wellenex.app.model;

/**
 * An app that was installed, removed or replaced on the device.
 */
public final class InstalledAppModel {

    private final String packageName;

    public InstalledAppModel(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
