/*
 * Helpers for ad links: one classifies a URL by its acttype query parameter, and the other runs an
 * AdRequestTask on the shared AdExecutors pool.
 */
package com.dratetia.support.ad.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.dratetia.support.ad.network.AdCallback;
import com.dratetia.support.ad.network.AdRequestTask;

public class AdUrlUtils {

    public static boolean isCoupon(String url) {
        // A missing parameter yields null, which matches neither value, so the result is false.
        String actType = Uri.parse(url).getQueryParameter("acttype");
        return                                TextUtils.equals(actType, "1")
                || TextUtils.equals(actType, "47");
    }

    public static void execute(String url, final AdCallback callback) {
        AdRequestTask task = new AdRequestTask(url, callback);
        // Returns at once; the request runs on a pool thread.
        AdExecutors.INSTANCE.execute(task);
    }
}
