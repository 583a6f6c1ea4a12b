package com.dratetia.support.ad.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A downloaded app's package name and the URLs to report once it is installed.
 */
public class DownloadTypeAdReportUrls {
    private String packageName;
    private List<String> installUrls = new ArrayList<>();

    public DownloadTypeAdReportUrls(String packageName, List<String> installUrls) {
        this.packageName = packageName;
        this.installUrls = installUrls;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getInstallUrls() {
        return installUrls;
    }
}
