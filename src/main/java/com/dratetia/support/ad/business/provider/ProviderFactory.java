/*
 * Maps an integer ad style type to a new list of AdItem renderers, building fresh provider
 * instances on every call so no two lists share an item. createProviders builds the default sets
 * for types 10001 to 10004. createSizedProviders passes a caller-given pixel width into the items
 * for 10001, 10004 and 10005, and gives 10002 the same self-sizing big-image set as the unsized
 * list. Each method covers a different set of types: 10003 exists only in the unsized method and
 * 10005 only in the sized one. A type a method does not handle yields an empty new list, never
 * null.
 */
package com.dratetia.support.ad.business.provider;

import android.util.Log;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.business.provider.bigimage.BigImageAdProvider;
import com.dratetia.support.ad.business.provider.bigimage.ClAdBigImageProvider;
import com.dratetia.support.ad.business.provider.ad.bigimage.CommonBigImageProvider;
import com.dratetia.support.ad.business.provider.bigimage.DialogBigImageProvider;
import com.dratetia.support.ad.business.provider.ad.bigimage.ImageTextProvider;
import com.dratetia.support.ad.business.provider.bigimage.MixedAdProvider;
import com.dratetia.support.ad.business.provider.bigimage.PangolinBigImageProvider;
import com.dratetia.support.ad.business.provider.bigimage.PangolinDialogProvider;
import com.dratetia.support.ad.business.provider.ad.pangolin.PangolinBannerProvider;
import com.dratetia.support.ad.business.provider.ad.pangolin.PangolinFeedProvider;
import com.dratetia.support.ad.business.provider.ad.pangolin.PangolinImageAdProvider;
import com.dratetia.support.ad.business.provider.ad.pangolin.PangolinNativeProvider;
import com.dratetia.support.ad.business.provider.ad.pangolin.PangolinTextProvider;
import com.dratetia.support.ad.view.item.AdItem;
import com.dratetia.support.ad.view.item.TransparentAdItem;

import java.util.ArrayList;
import java.util.List;

public final class ProviderFactory {
    /**
     * Returns a new mutable list per call; types outside 10001 to 10004, including 10005, fall to
     * the default branch and give an empty list.
     */
    public static List<AdItem> createProviders(int type) {
        List<AdItem> providers = new ArrayList<>();
        switch (type) {
            case 10001:
                providers.add(new CommonBigImageProvider());
                providers.add(new MixedAdProvider());
                providers.add(new PangolinDialogProvider());
                providers.add(new ImageTextProvider());
                providers.add(new DialogBigImageProvider());
                break;
            case 10004:
                providers.add(new PangolinBannerProvider());
                providers.add(new PangolinFeedProvider());
                providers.add(new PangolinNativeProvider());
                break;
            case 10002:
                providers.add(new BigImageAdProvider());
                providers.add(new PangolinBigImageProvider());
                providers.add(new ClAdBigImageProvider());
                break;
            case 10003:
                // Type 10003 is the topic set, named by full package path because those classes
                // live in the topic package, followed by a transparent item sized from the screen.
                providers.add(new com.dratetia.support.ad.business.topic.provider.ad.GdtTopicProvider());
                providers.add(new com.dratetia.support.ad.business.topic.provider.ad.PangolinTopicProvider());
                providers.add(new com.dratetia.support.ad.business.topic.provider.ad.VideoAdProvider());
                providers.add(new com.dratetia.support.ad.business.topic.provider.ad.MainAdViewBinder());
                // 宽为屏宽，高为屏宽的0.33
                int width = AdManager.INSTANCE.getConfig().getApplication().getResources().getDisplayMetrics().widthPixels;
                // Both values read the application's display metrics through AdManager's config,
                // so that config must already hold an application when type 10003 is requested;
                // the int cast truncates, so 1080 px gives 356.4 and then 356 px.
                int height = (int) (0.33f * AdManager.INSTANCE.getConfig().getApplication().getResources().getDisplayMetrics().widthPixels);
                providers.add(new TransparentAdItem(width, height));
                break;
            default:
                // The default branch returns a separate empty list and drops the one being built.
                return new ArrayList<>();
        }
        return providers;
    }

    /**
     * Width is in pixels and is handed unchanged to each provider's width constructor, so it sets
     * the rendered card width for the dialog-style items.
     */
    public static List<AdItem> createSizedProviders(int type, int width) {
        List<AdItem> providers = new ArrayList<>();
        switch (type) {
            case 10001:
                providers.add(new CommonBigImageProvider(width));
                providers.add(new MixedAdProvider(width));
                providers.add(new PangolinDialogProvider(width));
                providers.add(new ImageTextProvider(width));
                providers.add(new DialogBigImageProvider(width));
                break;
            case 10004:
                providers.add(new PangolinBannerProvider(width));
                providers.add(new PangolinFeedProvider(width));
                providers.add(new PangolinNativeProvider(width));
                break;
            case 10005:
                providers.add(new PangolinImageAdProvider(width));
                providers.add(new PangolinTextProvider(width));
                break;
            // Type 10002 is the big-image set, as in the unsized list; these items size
            // themselves from the screen width.
            case 10002:
                providers.add(new BigImageAdProvider());
                providers.add(new PangolinBigImageProvider());
                providers.add(new ClAdBigImageProvider());
                break;
            default:
                // Unsupported types, 10003 among them, log an error under an empty tag and return
                // an empty list rather than throwing.
                String errTip = "仅支持DIALOG/BIGIMG样式设置宽度，其他样式请调用getTypeProviers(type: Int)";
                Log.e("", errTip);
                return new ArrayList<>();
        }
        return providers;
    }
}
