/*
 * Receives the events of one rewarded-video ad as forwarded by SigmobRewardVideoListener.
 * onSuccess marks a completed view and arrives before onClose.
 */
package com.dratetia.support.ad.sigmob.rewardcallback;

import com.sigmob.windad.WindAdError;

public interface RewardAdCallback {

    void onClick(String placementId);

    void onClose();

    void onComplete();

    void onAdShow();

    void onLoadError(String placementId);

    void onLoadSuccess();

    void onPlayError(WindAdError error, String placementId) ;

    void onPreLoadSuccess();

    void onSuccess();
}
