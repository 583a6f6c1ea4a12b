/*
 * Singleton entry point for fetching ads: requestAds gathers the common query parameters and calls
 * the CLAdApi service. getOkHttpClient and getGson hand out shared instances that AdRequestTask
 * uses for raw URL requests. Each of the three objects is built by its factory singleton on first
 * access and reused after that.
 */
package com.dratetia.support.ad.network;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.model.AdResponse;
import com.dratetia.support.ad.utils.AdRequestParams;
import com.dratetia.support.clutils.utils.SystemUtils;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import okhttp3.OkHttpClient;
import retrofit2.Call;

/**
 * 广告数据请求客户端.
 */
public final class AdApiClient {

    public static final AdApiClient instance = new AdApiClient();

    /** api服务接口. */
    private static final Lazy api$delegate = LazyKt.lazy(ApiFactory.INSTANCE);
    /** okhttp客户端. */
    private static final Lazy okHttpClient$delegate = LazyKt.lazy(OkHttpFactory.INSTANCE);
    /** gson. */
    private static final Lazy gson$delegate = LazyKt.lazy(GsonFactory.INSTANCE);

    private AdApiClient() {
    }

    /**
     * Adds filter=1 only when deny is false and either preload is true or the configured
     * filter-all-ad flag returns true. For example, deny=false with preload=true gives filter=1,
     * while deny=true never adds it. The system user agent goes in the header and
     * AdManager.getUserAgent() goes in the appKeys query.
     */
    public final Call<AdResponse> requestAds(String ids, String preLoadedKeys,
                                             boolean preload, boolean deny) {
        AdRequestParams instance = AdRequestParams.INSTANCE;
        // A LinkedHashMap keeps the common parameters in insertion order, so any filter entry
        // comes last.
        Map map = new LinkedHashMap();

        map.putAll(instance.buildRequestParams());
        if (!deny) {
            if (!preload) {
                if (!((Boolean) AdManager.getConfig().getFilterAllAd().invoke())) {
                    return getApi().requestAds(SystemUtils.getSystemUserAgent(AdManager.getConfig().getApplication()), map, ids, preLoadedKeys, AdManager.getUserAgent());
                }
            }
            map.put("filter", "1");
        }
        return getApi().requestAds(SystemUtils.getSystemUserAgent(AdManager.getConfig().getApplication()), map, ids, preLoadedKeys, AdManager.getUserAgent());
    }

    private final CLAdApi getApi() {
        Lazy lazy = api$delegate;
        return (CLAdApi) lazy.getValue();
    }

    public final OkHttpClient getOkHttpClient() {
        Lazy lazy = okHttpClient$delegate;
        return (OkHttpClient) lazy.getValue();
    }

    public final Gson getGson() {
        Lazy lazy = gson$delegate;
        return (Gson) lazy.getValue();
    }
}
