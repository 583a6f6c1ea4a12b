package com.dratetia.support.ad.business.callback;

/** What a reward video play reports: reward earned, video complete, closed, failed. */
public interface RewardListener {
    void success();

    void complete();

    void adClose();

    void fail();
}
