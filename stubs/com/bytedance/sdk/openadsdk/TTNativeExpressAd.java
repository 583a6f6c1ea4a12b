// Stand-in for the Pangolin ad SDK's express (banner / feed) ad: render() answers onRenderSuccess
// with a solid placeholder view of the slot's size; it reports onAdShow once on screen, onAdClicked
// on a tap, and its "Skip" corner opens the dislike choice (first reason picked).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import standin.StandInAds;

public final class TTNativeExpressAd {
    /** Interaction type: opens a landing page. */
    private static final int LANDING_PAGE = 3;
    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View view;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public int getInteractionType() {
        return LANDING_PAGE;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void render() {
        view = StandInAds.view(context, slot.getCodeId(), () -> {
            if (listener != null) {
                listener.onAdClicked(view, LANDING_PAGE);
            }
        }, () -> {
            if (dislikeCallback != null) {
                dislikeCallback.onShow();
                dislikeCallback.onSelected(0, "不感兴趣", false);
            }
        });
        float density = context.getResources().getDisplayMetrics().density;
        float width = slot.getExpressViewAcceptedWidth();
        float height = slot.getExpressViewAcceptedHeight();
        view.setMinimumWidth((int) (width * density));
        view.setMinimumHeight((int) (height * density));
        StandInAds.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view, width, height);
            }
        });
        StandInAds.onAttached(view, () -> {
            if (listener != null) {
                listener.onAdShow(view, LANDING_PAGE);
            }
        });
    }

    public void destroy() {
        listener = null;
        dislikeCallback = null;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
