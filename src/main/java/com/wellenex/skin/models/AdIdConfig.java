package com.wellenex.skin.models;

/**
 * One ad report row of AdReportDao (table event_action): the form fields of ReportApi.reportAd in
 * their order, then the time in extraAdId. The getters, named as AdReportDao calls them, return
 * the fields in that order (getSplashAdId = adKey ... getListAdId = uuid). Three columns are named
 * apart from their form field: reportAction holds trigger, descAd desc and h5Local h5Url.
 */
public final class AdIdConfig {
    private final String adKey;
    private final String source;
    private final String siteSet;
    private final String trigger;
    private final String type;
    private final String bundle;
    private final String adDisplayType;
    private final String desc;
    private final String material;
    private final String scheme;
    private final String downloadUrl;
    private final String h5Url;
    private final String adAppName;
    private final String adAppBundle;
    private final String adAppVersion;
    private final String adAppCompany;
    private final String uuid;
    public String extraAdId;

    public AdIdConfig(String adKey, String source, String siteSet, String trigger, String type, String bundle, String adDisplayType, String desc, String material, String scheme, String downloadUrl, String h5Url, String adAppName, String adAppBundle, String adAppVersion, String adAppCompany, String uuid, String extraAdId) {
        this.adKey = adKey;
        this.source = source;
        this.siteSet = siteSet;
        this.trigger = trigger;
        this.type = type;
        this.bundle = bundle;
        this.adDisplayType = adDisplayType;
        this.desc = desc;
        this.material = material;
        this.scheme = scheme;
        this.downloadUrl = downloadUrl;
        this.h5Url = h5Url;
        this.adAppName = adAppName;
        this.adAppBundle = adAppBundle;
        this.adAppVersion = adAppVersion;
        this.adAppCompany = adAppCompany;
        this.uuid = uuid;
        this.extraAdId = extraAdId;
    }

    public String getSplashAdId() {
        return adKey;
    }

    public String getInterstitialAdId() {
        return source;
    }

    public String getBannerAdId() {
        return siteSet;
    }

    public String getNativeAdId() {
        return trigger;
    }

    public String getRewardAdId() {
        return type;
    }

    public String getVideoAdId() {
        return bundle;
    }

    public String getFeedAdId() {
        return adDisplayType;
    }

    public String getDrawAdId() {
        return desc;
    }

    public String getOpenAdId() {
        return material;
    }

    public String getExitAdId() {
        return scheme;
    }

    public String getPopupAdId() {
        return downloadUrl;
    }

    public String getGameAdId() {
        return h5Url;
    }

    public String getSdkAdId() {
        return adAppName;
    }

    public String getPageAdId() {
        return adAppBundle;
    }

    public String getUnitAdId() {
        return adAppVersion;
    }

    public String getTabAdId() {
        return adAppCompany;
    }

    public String getListAdId() {
        return uuid;
    }
}
