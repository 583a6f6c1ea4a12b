// Stand-in for the KS ad SDK's native (feed) ad: a video-type ad whose video view is a solid
// placeholder; once registered it reports onAdShow when on screen and onAdClicked on a tap of the
// click views.
package com.kwad.sdk.api;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import standin.StandInAds;

public final class KsNativeAd {
    /** Interaction type: opens a landing page. */
    private static final int LANDING_PAGE = 2;
    /** Material type: video. */
    private static final int VIDEO = 1;
    private final long posId;

    KsNativeAd(long posId) {
        this.posId = posId;
    }

    public int getInteractionType() {
        return LANDING_PAGE;
    }

    public int getMaterialType() {
        return VIDEO;
    }

    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        return StandInAds.view(context, String.valueOf(posId), null, null);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        StandInAds.onAttached(container, () -> listener.onAdShow(this));
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);
    }
}
