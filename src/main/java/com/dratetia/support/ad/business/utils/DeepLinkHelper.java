package com.dratetia.support.ad.business.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dratetia.support.ad.business.download.ReflectUtils;

/** Links an ad network's video ad carries inside it, read by reflection, and whether a link can be opened. */
public final class DeepLinkHelper {

    private DeepLinkHelper() {
    }

    /** The landing or download link of a KS reward or full-screen video ad. */
    public static String getAdLink(Object ksAd) {
        return ReflectUtils.findString(ksAd, "adLink");
    }

    public static String getDeepLink(Object rewardVideoAd) {
        return ReflectUtils.findString(rewardVideoAd, "deepLinkUrl");
    }

    public static String getFallbackLink(Object rewardVideoAd) {
        return ReflectUtils.findString(rewardVideoAd, "fallbackUrl");
    }

    public static boolean canOpen(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return intent.resolveActivity(activity.getPackageManager()) != null;
    }
}
