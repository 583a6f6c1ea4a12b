// Stand-in for the GDT ad SDK's native ad loader: loadData answers on the main thread with plain
// placeholder ads for the placement, or onNoAD when a test made it fail (standin.StandInAds.fail).
// No network traffic.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import standin.StandInAds;

public class NativeUnifiedAD {
    private final Context context;
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(int count) {
        StandInAds.post(() -> {
            if (StandInAds.fails(posId)) {
                listener.onNoAD(new AdError(AdError.NO_AD, "no ad"));
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new NativeUnifiedADData(posId, StandInAds.imageUrl(context)));
            }
            listener.onADLoaded(ads);
        });
    }
}
