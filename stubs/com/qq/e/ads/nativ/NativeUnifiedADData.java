// Stand-in for the GDT ad SDK's native ad: a single-image ad whose image is a solid placeholder
// PNG; once bound to a container it reports onADExposed when on screen and onADClicked on a tap of
// the click views.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.Collections;
import java.util.List;

import standin.StandInAds;

public class NativeUnifiedADData {
    /** Pattern type: one big image. */
    private static final int SINGLE_IMAGE = 1;
    private final String posId;
    private final String imageUrl;
    private NativeADEventListener listener;

    NativeUnifiedADData(String posId, String imageUrl) {
        this.posId = posId;
        this.imageUrl = imageUrl;
    }

    public int getAdPatternType() {
        return SINGLE_IMAGE;
    }

    public String getTitle() {
        return "AD " + posId;
    }

    public String getDesc() {
        return "Stand-in ad";
    }

    public String getImgUrl() {
        return imageUrl;
    }

    public List<String> getImgList() {
        return Collections.singletonList(imageUrl);
    }

    public String getIconUrl() {
        return imageUrl;
    }

    public int getPictureWidth() {
        return 640;
    }

    public int getPictureHeight() {
        return 320;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onADClicked();
                }
            });
        }
        StandInAds.onAttached(container, () -> {
            if (listener != null) {
                listener.onADExposed();
            }
        });
    }

    /** The stand-in ads have no video: there is nothing to play in the media view. */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
