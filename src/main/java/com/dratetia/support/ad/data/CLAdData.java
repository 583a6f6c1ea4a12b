package com.dratetia.support.ad.data;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.network.ReportUrlTask;
import com.dratetia.support.ad.utils.AdExecutors;
import com.dratetia.support.ad.utils.AdRequestParams;
import com.dratetia.support.ad.view.AdContainer;
import com.dratetia.support.ad.view.BaseAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The ad server's own ad, filled by Gson from an SdkResponse's "ad"; the zone id is set by the resolver. */
public class CLAdData implements AdData {
    private String id = "";
    private String zoneId;
    private String name;
    private Integer adRank;
    private Integer displayOrder;
    private int sequence;
    private String title;
    private String subtitle;
    private String actionText;
    private String buttonText;
    private String description;
    private String tagline;
    private String brandName;
    private String iconUrl;
    private String imageUrl;
    private Integer imageWidth;
    private Integer imageHeight;
    private boolean transparent;
    private int visiblePercent;
    private String videoUrl;
    private Integer videoDuration;
    private String landingUrl;
    private String downloadUrl;
    private String sourceTag;
    private String showTag;
    private String viewTag;
    private List<String> showUrls = new ArrayList<>();
    private List<String> clickUrls = new ArrayList<>();
    /** The splash screenshot's capture quality the server asks for; null or below 1: no screenshot. */
    private Integer screenshotIndex;
    /** Whether the ad network's SDK showed this ad (false once the item's own fallback shows it). */
    private transient boolean shown;

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getViewTag() {
        return viewTag;
    }

    public void setViewTag(String viewTag) {
        this.viewTag = viewTag;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getScreenshotIndex() {
        return screenshotIndex;
    }

    public void setScreenshotIndex(Integer screenshotIndex) {
        this.screenshotIndex = screenshotIndex;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public List<String> getShowUrls() {
        return showUrls;
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ShowType getShowType() {
        return videoUrl != null && !videoUrl.isEmpty() ? ShowType.Video.INSTANCE : ShowType.Image.INSTANCE;
    }

    @Override
    public AdType getType() {
        return AdType.Ad.INSTANCE;
    }

    @Override
    public Integer getAdRank() {
        return adRank;
    }

    @Override
    public Integer getDisplayOrder() {
        return displayOrder;
    }

    @Override
    public int getSequence() {
        return sequence;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getActionText() {
        return actionText;
    }

    @Override
    public Integer getImageWidth() {
        return imageWidth;
    }

    @Override
    public Integer getImageHeight() {
        return imageHeight;
    }

    @Override
    public String getLandingUrl() {
        return landingUrl;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getTagline() {
        return tagline;
    }

    @Override
    public String getBrandName() {
        return brandName;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getPosterUrl() {
        return imageUrl;
    }

    @Override
    public ImageDisplayType getImageDisplayType() {
        return transparent ? ImageDisplayType.TransparentImage.INSTANCE : ImageDisplayType.Unspecified.INSTANCE;
    }

    @Override
    public int getVisiblePercent() {
        return visiblePercent;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public Integer getVideoDuration() {
        return videoDuration;
    }

    @Override
    public String getSourceTag() {
        return sourceTag;
    }

    @Override
    public String getShowTag() {
        return showTag;
    }

    @Override
    public void setShowTag(String value) {
        showTag = value;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public void setDownloadUrl(String value) {
        downloadUrl = value;
    }

    @Override
    public String getButtonText() {
        return buttonText;
    }

    @Override
    public void updateStatus(Integer videoTime, Integer totalTime, Integer progress, Boolean preloadSuccess,
                             Boolean showFullBar, String mainActionText, String status) {
        if (mainActionText != null) {
            actionText = mainActionText;
        }
    }

    @Override
    public void bindContainer(AdContainer container) {
    }

    /** Fires the ad's impression URLs. */
    @Override
    public void exposeContainer(AdContainer container) {
        for (String url : showUrls) {
            AdExecutors.INSTANCE.execute(new ReportUrlTask(url, AdManager.getUserAgent()));
        }
    }

    /** Fires the ad's click URLs, their {{down_x}}-style placeholders filled from the view's touch positions. */
    @Override
    public void clickContainer(AdContainer container) {
        Map<String, String> touch = new HashMap<>();
        if (container instanceof BaseAdView) {
            BaseAdView view = (BaseAdView) container;
            touch.put("down_x", String.valueOf(view.getActionDownX()));
            touch.put("down_y", String.valueOf(view.getActionDownY()));
            touch.put("up_x", String.valueOf(view.getActionUpX()));
            touch.put("up_y", String.valueOf(view.getActionUpY()));
            touch.put("width", String.valueOf(view.getAdWidth()));
            touch.put("height", String.valueOf(view.getAdHeight()));
        }
        for (String url : clickUrls) {
            String filled = AdRequestParams.INSTANCE.replacePlaceholders("{{", "}}", touch, url);
            AdExecutors.INSTANCE.execute(new ReportUrlTask(filled, AdManager.getUserAgent()));
        }
    }
}
