/*
 * Turns an AdInfo into AdData by asking, in order, the loaders that AdManager.getResolvers()
 * returned when the chain was built. fetchAds first makes sure sdkResponse2 holds the single
 * sdkResponse when the list was null or empty. It then takes each response in turn, sets it as the
 * current sdkResponse, and keeps the first non-null result from the loaders. When there are no
 * responses, the loaders are asked once and at most one ad comes back.
 */
package com.dratetia.support.ad.data;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.model.AdInfo;
import com.dratetia.support.ad.model.SdkResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告获取的职责链；
 * 根据参数加载ad的能力链，直到链上有一个成功为止。
 */
public final class AdSourceChain {
    private final List<AdLoader> loaders = new ArrayList<>();

    public AdSourceChain() {
        // The resolvers are copied once here, so this instance does not see resolvers added to
        // AdManager later.
        loaders.addAll(AdManager.getResolvers());
    }

    public final List<AdData> fetchAds(String positionId, AdInfo adData) {
        // Changes the caller's AdInfo: a null or empty list is replaced by a new list that holds
        // sdkResponse, or stays empty when sdkResponse is null.
        if (adData.getSdkResponse2() == null || adData.getSdkResponse2().isEmpty()) {
            // 这里持续保持list，只有一个元素
            ArrayList<SdkResponse> list = new ArrayList<>();
            adData.setSdkResponse2(list);
            SdkResponse sdkResponse = adData.getSdkResponse();
            if (sdkResponse != null) {
                List<SdkResponse> responses = adData.getSdkResponse2();
                if (responses != null) {
                    responses.add(sdkResponse);
                }
            }
        }

        List<SdkResponse> responseList = adData.getSdkResponse2();
        List<AdData> result = new ArrayList<>();
        // This is reached only when sdkResponse was null too. The first non-null load is returned
        // in a one-element list, and the list is empty if every loader returns null.
        if (responseList == null || responseList.isEmpty()) {
            // 兼容无数据的适配逻辑
            for (AdLoader loader : loaders) {
                AdData adLoad = loader.load(positionId, adData);
                if (adLoad != null) {
                    result.add(adLoad);
                    return result;
                }
            }
        } else {
            // 多三方广告、轮询逻辑
            for (SdkResponse response : responseList) {
                // Overwrites the AdInfo's current response, so after the loop it holds the last
                // one. Example: responses [A, B] and loaders [L1, L2]. For A, L1 returns null and
                // L2 returns X. For B, L1 returns Y. The result is [X, Y].
                adData.setSdkResponse(response);
                for (AdLoader loader : loaders) {
                    AdData adLoad = loader.load(positionId, adData);
                    if (adLoad != null) {
                        result.add(adLoad);
                        // Leaves only the loader loop, so each response adds at most one ad, and a
                        // response that no loader accepts adds nothing.
                        break;
                    }
                }
            }
        }
        return result;
    }
}
