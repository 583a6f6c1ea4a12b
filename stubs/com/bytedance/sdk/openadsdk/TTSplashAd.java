// Stand-in for the Pangolin ad SDK's splash ad: getSplashView is a solid placeholder that reports
// onAdShow once on screen, onAdClicked on a tap, onAdSkip on its "Skip" corner, and onAdTimeOver
// after standin.StandInAds.PLAY_MILLIS unless the app counts down itself (setNotAllowSdkCountdown).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import standin.StandInAds;

public final class TTSplashAd {
    private final Context context;
    private final String codeId;
    private AdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private boolean sdkCountdown = true;
    private View view;

    TTSplashAd(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    public int getInteractionType() {
        return 3;
    }

    public View getSplashView() {
        if (view == null) {
            view = StandInAds.view(context, codeId, () -> {
                if (listener != null) {
                    listener.onAdClicked(view, 3);
                }
            }, () -> {
                if (listener != null) {
                    listener.onAdSkip();
                }
            });
            StandInAds.onAttached(view, () -> {
                if (listener != null) {
                    listener.onAdShow(view, 3);
                }
                StandInAds.postDelayed(() -> {
                    if (sdkCountdown && listener != null) {
                        listener.onAdTimeOver();
                    }
                }, StandInAds.PLAY_MILLIS);
            });
        }
        return view;
    }

    public void setNotAllowSdkCountdown() {
        sdkCountdown = false;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
