package com.dratetia.support.ad.data;

import com.dratetia.support.ad.view.AdContainer;

/** One ad as the app shows it: the server's own ad, an ad network placement, or a mix of them. */
public interface AdData {
    String getId();

    String getName();

    ShowType getShowType();

    AdType getType();

    Integer getAdRank();

    Integer getDisplayOrder();

    int getSequence();

    String getTitle();

    String getActionText();

    Integer getImageWidth();

    Integer getImageHeight();

    String getLandingUrl();

    String getSubtitle();

    String getDescription();

    String getTagline();

    String getBrandName();

    String getIconUrl();

    String getPosterUrl();

    String getImageUrl();

    ImageDisplayType getImageDisplayType();

    /** The share (0-100) of the ad's view that must be on screen for it to count as shown; outside 0-100, any. */
    int getVisiblePercent();

    String getVideoUrl();

    Integer getVideoDuration();

    String getSourceTag();

    String getShowTag();

    void setShowTag(String value);

    String getDownloadUrl();

    void setDownloadUrl(String value);

    String getButtonText();

    void updateStatus(Integer videoTime, Integer totalTime, Integer progress, Boolean preloadSuccess,
                      Boolean showFullBar, String mainActionText, String status);

    void bindContainer(AdContainer container);

    void exposeContainer(AdContainer container);

    void clickContainer(AdContainer container);
}
