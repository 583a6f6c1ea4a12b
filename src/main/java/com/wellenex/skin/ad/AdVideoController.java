/*
 * Loads reward video ads through a lazily created RewardVideoController and shows them either at
 * once or when loading finishes. show and showWithListener start a load, and refresh asks for
 * display: it shows the ad now if it is loaded, or sets the showing flag so onLoaded shows it
 * later. The loaded and showing fields are shared between these calls and the load callbacks.
 * Because both load methods reset showing to false, refresh must come after them for a deferred
 * show to take effect. showWithListener forwards each callback to the caller's listener, while
 * show runs its function only when the ad is displayed.
 */
package com.wellenex.skin.ad;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import android.app.Activity;

import com.dratetia.support.ad.business.callback.FullScreenAdListener;
import com.dratetia.support.ad.business.reward.RewardVideoController;
import com.dratetia.support.ad.data.AdData;

/**
 * Wraps one RewardVideoController per activity and remembers whether an ad is loaded and whether a
 * show was requested before loading finished.
 */
public final class AdVideoController {
    private final Activity activity;
    private final Lazy wrapper;
    private Function0<Unit> showCallback;
    private boolean loaded;
    private boolean showing;

    public AdVideoController(final Activity activity) {
        this.activity = activity;
        // LazyThreadSafetyMode.NONE does no locking, so the controller should first be reached
        // from a single thread; it is built only when a load or show first needs it.
        wrapper = LazyKt.lazy(LazyThreadSafetyMode.NONE, new Function0<RewardVideoController>() {
            @Override
            public RewardVideoController invoke() {
                return new RewardVideoController(AdVideoController.this.activity);
            }
        });
    }

    public final boolean isShowing() {
        return showing;
    }

    public final void setCompleted(boolean completed) {
    }

    public final void show(final String adId, final Function0<Unit> show) {
        showCallback = show;
        // Drops any earlier pending show request, so a refresh made before this load does not make
        // the new ad display by itself.
        showing = false;
        // A null or blank id starts no load and leaves loaded unchanged.
        if (adId != null && !StringsKt.isBlank(adId)) {
            getWrapper().loadAd(adId, new FullScreenAdListener() {
                @Override
                public void onClose(AdData ad) {
                    setLoaded(false);
                }

                @Override
                public void onComplete() {
                    setLoaded(false);
                }

                @Override
                public void onError(String message) {
                    setCompleted(false);
                }

                @Override
                public void onLoaded(AdData ad) {
                    setLoaded(true);
                    // Set when refresh arrived before loading finished, so the ad is displayed as
                    // soon as it is ready.
                    if (isShowing()) {
                        getWrapper().showAd(adId);
                    }
                }

                @Override
                public void onShow() {
                    Function0<Unit> callback = show;
                    if (callback != null) {
                        callback.invoke();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    setLoaded(false);
                }

                @Override
                public void onSuccess() {
                    setCompleted(true);
                    setLoaded(false);
                }

                @Override
                public void onVideoBarClick() {
                }
            });
        }
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    // Shows the ad right away when it is loaded, otherwise marks it to be shown once loading finishes
    public final void refresh(String adId) {
        if (adId != null && !StringsKt.isBlank(adId)) {
            // true ^ loaded is the same as !loaded: if loaded is false, showing becomes true and
            // onLoaded will display the ad later; if loaded is true, showing becomes false and the
            // ad is shown on the next line.
            showing = true ^ loaded;
            if (loaded) {
                getWrapper().showAd(adId);
            }
        }
    }

    /**
     * Reading the Lazy builds the controller on the first call and returns that same controller
     * afterwards.
     */
    private final RewardVideoController getWrapper() {
        Lazy lazy = wrapper;
        return (RewardVideoController) lazy.getValue();
    }

    public final void showWithListener(final String adId, final FullScreenAdListener listener) {
        // Like show, this clears any pending request first, but it stores no show callback.
        showing = false;
        if (adId != null && !StringsKt.isBlank(adId)) {
            getWrapper().loadAd(adId, new FullScreenAdListener() {
                @Override
                public void onClose(AdData ad) {
                    setLoaded(false);
                    listener.onClose(ad);
                }

                @Override
                public void onComplete() {
                    setLoaded(false);
                    listener.onComplete();
                }

                @Override
                public void onError(String message) {
                    setCompleted(false);
                    // The error message is not passed on; the listener gets the default (null)
                    // message instead.
                    listener.onError(null);
                }

                @Override
                public void onLoaded(AdData ad) {
                    setLoaded(true);
                    // The deferred show is started before the caller's listener hears onLoaded.
                    if (isShowing()) {
                        getWrapper().showAd(adId);
                    }
                    listener.onLoaded(ad);
                }

                @Override
                public void onShow() {
                    listener.onShow();
                }

                @Override
                public void onSkippedVideo() {
                    setLoaded(false);
                    listener.onSkippedVideo();
                }

                @Override
                public void onSuccess() {
                    setCompleted(true);
                    setLoaded(false);
                    listener.onSuccess();
                }

                @Override
                public void onVideoBarClick() {
                    listener.onSkippedVideo();
                }
            });
        }
    }
}
