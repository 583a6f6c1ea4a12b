/*
 * Holds the list of ads that a display view shows and decides whether the view is shown at all.
 * The constructor reads scale and forceShow from the DisplayAdView XML attributes. On resume, paid
 * ads are filtered out when config asks for it. The view is then cleared if nothing is left, or
 * the subclass is told through onAdListChanged if the filter removed some. refreshVisibility shows
 * the view only while it has ads and its lifecycle is started.
 */
package com.dratetia.support.ad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.R;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.data.AdType;
import com.dratetia.support.ad.lifecycle.AdLifecycleObserver;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseDisplayAdView extends BaseAdView implements AdLifecycleObserver {

    @NotNull
    private List<AdData> adList = new ArrayList<>();
    private boolean forceShow;

    public BaseDisplayAdView(@NotNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDisplayAdView(
            @NotNull Context context,
            AttributeSet attrs,
            @AttrRes int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        TypedArray viewAttrs = context.obtainStyledAttributes(attrs, R.styleable.DisplayAdView);
        float adScale = viewAttrs.getFloat(R.styleable.DisplayAdView_scale, 0f);
        // Clamps the attribute to 0..1, so 1.5 becomes 1 and -0.2 becomes 0. A result of 0 leaves
        // measuring to the normal layout rules.
        if (adScale < 0) {
            adScale = 0;
        } else if (adScale > 1) {
            adScale = 1;
        }

        setScale(adScale);
        forceShow = viewAttrs.getBoolean(R.styleable.DisplayAdView_forceShow, false);

        // The TypedArray must be recycled after its values are read.
        viewAttrs.recycle();
    }

    @Override
    public void onPauseInternal() {
        // do nothing
    }

    @Nullable
    @Override
    public abstract AdData getCurrentAd();

    @Override
    public void onResume() {
        super.onResume();

        // The size is taken before shouldHide, which may remove items. A difference then means the
        // filter changed the list.
        final int lastAdCount = adList.size();
        if (shouldHide()) {
            clearAds();
        } else if (lastAdCount != adList.size()) {
            onAdListChanged();
        }
    }

    protected abstract void onAdListChanged();

    @NotNull
    protected final List<AdData> getAdList() {
        return adList;
    }

    protected final void setAdList(@NotNull List<AdData> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        adList = list;
    }

    public final boolean getForceShow() {
        return forceShow;
    }

    public final void setForceShow(boolean value) {
        forceShow = value;
    }

    public void clearAds() {
        onPauseInternal();
        // Pauses before clearing, so subclasses stop work while their ads are still listed. Going
        // GONE also cancels on-screen tracking in BaseAdView.
        adList.clear();
        setVisibility(GONE);
    }

    @Override
    public void refreshVisibility() {
        if (!adList.isEmpty() && getLifecycleBinder().isStarted()) {
            // Moves only between GONE and VISIBLE. An INVISIBLE view is left as it is by both
            // branches.
            if (getVisibility() == GONE) {
                setVisibility(VISIBLE);
            }
        } else {
            if (getVisibility() == VISIBLE) {
                setVisibility(GONE);
            }
        }
    }

    /**
     * 检测该 View 是否要隐藏或销毁。
     *
     * @return {@code true} 隐藏或销毁广告，{@code false} 展示广告
     */
    protected final boolean shouldHide() {
        // Paid ads (type Ad) are dropped only when the list is not empty, forceShow is off and the
        // config's filterAllAd holds. Other types stay.
        if (!adList.isEmpty() && !forceShow && AdManager.INSTANCE.getConfig().getFilterAllAd().invoke()) {
            // Removing through the iterator lets items drop during the loop without a
            // ConcurrentModificationException. The list is changed in place, so callers see the
            // result.
            for (final ListIterator<AdData> it = adList.listIterator(); it.hasNext(); ) {
                final AdData data = it.next();
                if (Intrinsics.areEqual(data.getType(), AdType.Ad.INSTANCE)) {
                    it.remove();
                }
            }
        }
        // True whenever the list ends up empty, including when it was empty from the start.
        return adList.isEmpty();
    }
}
