/*
 * An aggregated ad that wraps a list of sub-ads and can also carry one linked ad. It implements
 * AdData mostly through plain field getters. Its show type is fixed to Mixed and its ad type to
 * NonAd. getImageUrl returns the poster URL, the visible percent is 0, and the status and
 * container callbacks do nothing.
 */
package com.dratetia.support.ad.data;

import com.dratetia.support.ad.view.AdContainer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * 聚合的广告数据实体类
 */
public final class MixedAdData implements AdData {
    /**
     * These fields are final, so every instance reports Mixed and NonAd whatever its sub-ads hold.
     */
    private final ShowType showType = ShowType.Mixed.INSTANCE;
    private final AdType adType = AdType.NonAd.INSTANCE;

    // 广告id
    private String adId = "-1";
    // 广告名称
    private String name;
    // 广告排名
    private Integer adRank;
    // 广告优先级
    private Integer displayOrder;
    // 广告title
    private String title;
    // 广告副title
    private String subtitle;
    // 广告按钮上的文字
    private String actionText;
    // 广告描述内容
    private String description;
    // 广告标语
    private String tagline;
    // 广告商标名称
    private String brandName;
    // 广告logo地址
    private String iconUrl;
    // 广告海报地址
    private String posterUrl;
    // 广告落地链接
    private String landingUrl;
    /**
     * This is a primitive int, so getSequence returns 0 unless the field is assigned.
     */
    private int sequence;
    // 图片高度
    private Integer imageHeight;
    // 图片宽度
    private Integer imageWidth;
    // 图片海报展示样式
    private final ImageDisplayType imageDisplayType = ImageDisplayType.Unspecified.INSTANCE;
    // 视频广告播放地址
    private String videoUrl;
    // 视频广告时长
    private Integer videoDuration;
    // 来源标记
    private String sourceTag;
    // 广告头部tag文字
    private String showTag;
    // 下载地址
    private String downloadUrl;

    /**
     * An optional extra ad attached to this aggregate; it is null until setLinkedAd is called.
     */
    @Nullable
    private AdData linkedAd;

    @Nullable
    public final AdData getLinkedAd() {
        return this.linkedAd;
    }

    public final void setLinkedAd(@Nullable AdData value) {
        this.linkedAd = value;
    }

    /**
     * The wildcard lets callers pass a list of any AdData subtype. The list is kept by reference,
     * not copied.
     */
    @NotNull
    private List<? extends AdData> subAds;

    /**
     * adId starts at "-1" and most of the other fields start null. Only adId, linkedAd, showTag
     * and downloadUrl have setters in this class.
     */
    public MixedAdData(@NotNull List<? extends AdData> ads) {
        this.subAds = ads;
    }

    @Override
    public String getId() {
        return adId;
    }

    public void setAdId(@NotNull String value) {
        adId = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ShowType getShowType() {
        return showType;
    }

    @Override
    public AdType getType() {
        return adType;
    }

    @Override
    public Integer getAdRank() {
        return adRank;
    }

    @NotNull
    public final List<AdData> getSubAds() {
        // An unchecked cast that returns the same list object given to the constructor, so a
        // change made through either reference shows through the other.
        return (List<AdData>) subAds;
    }

    @Override
    @Nullable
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
        return posterUrl;
    }

    @Override
    public String getImageUrl() {
        // Reuses posterUrl, because this class has no separate image URL field.
        return posterUrl;
    }

    @Override
    public int getVisiblePercent() {
        // Fixed at 0 for the aggregate.
        return 0;
    }

    @Override
    public ImageDisplayType getImageDisplayType() {
        return imageDisplayType;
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
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String getButtonText() {
        return buttonText;
    }

    private String buttonText;

    /**
     * A no-op, so status updates sent to the aggregate are dropped.
     */
    @Override
    public void updateStatus(@Nullable Integer videoTime, @Nullable Integer totalTime, @Nullable Integer progress, @Nullable Boolean preloadSuccess, @Nullable Boolean showFullBar, @Nullable String mainActionText, @NotNull String status) {

    }

    @Override
    public void setShowTag(String value) {
        this.showTag = value;
    }

    /**
     * The bind, expose and click hooks below are all empty, so an AdContainer showing this
     * aggregate gets no behaviour from them.
     */
    @Override
    public void bindContainer(@NotNull AdContainer container) {

    }

    @Override
    public void exposeContainer(@NotNull AdContainer container) {

    }

    @Override
    public void clickContainer(@NotNull AdContainer container) {

    }

    @Override
    public void setDownloadUrl(String value) {
        this.downloadUrl = value;
    }
}
