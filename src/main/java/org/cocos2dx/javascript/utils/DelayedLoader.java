/*
 * Singleton task that the interstitial helper posts 3 seconds later. If the video cache has
 * stopped requesting, it refills interstitials with the helper's stored activity. Otherwise it
 * reschedules itself, so it keeps polling every 3 seconds.
 */
package org.cocos2dx.javascript.utils;

import com.wellenex.skin.videocache.VideoCacheManger;

final class DelayedLoader implements Runnable {

    public static final DelayedLoader INSTANCE = new DelayedLoader();

    @Override
    public final void run() {
        if (!VideoCacheManger.INSTANCE.getRequesting()) {
            InterstitalAdHelper interstitalAdHelper = InterstitalAdHelper.INSTANCE;
            interstitalAdHelper.interstitialAdLoad(interstitalAdHelper.getActivity());
        } else {
            InterstitalAdHelper.INSTANCE.startTimeInterstitiaL();
        }
    }
}
