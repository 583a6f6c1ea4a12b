/*
 * Retrofit declarations for the ad endpoints. The @ApiHost values give the dynamic host key plus
 * the release and test base URLs for these relative paths. Defaults supplies a default appKeys
 * value for requestAds when the mask asks for it.
 */
package com.dratetia.support.ad.network;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.model.AdResponse;
import com.dratetia.support.ad.model.PackagesAdInfo;
import com.dratetia.support.host.ApiHost;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

@ApiHost(
        dynamicHostKey = "advert",
        releaseUrl = "https://msg.adservice.example/",
        testUrl = "http://msg-test.adservice.example/",
        signMethod = 3
)
public interface CLAdApi {

    /**
     * Common parameters arrive as a query map alongside the explicit zoneIds, preloadedKeys and
     * appKeys query values.
     */
    @GET("msg/supplier/msgs")
    Call<AdResponse> requestAds(@Header("User-Agent") String userAgent,
                                @QueryMap Map<String, String> params,
                                @Query("zoneIds") String zoneIds,
                                @Query("preloadedKeys") String preloadedKeys,
                                @Query("appKeys") String appKeys);

    /**
     * Takes only the user-agent header and a query map; unlike requestAds, it has no fixed query
     * fields.
     */
    @GET("msg/get_msg")
    Call<String> fetchMessage(@Header("User-Agent") String userAgent, @QueryMap Map<String, String> params);

    @GET("adapi/packages")
    Call<PackagesAdInfo> fetchPackages();

    /**
     * Form-encoded POST: the map and the three named fields all travel in the request body rather
     * than in the URL.
     */
    @FormUrlEncoded
    @POST("adapi/screen")
    Call<String> fetchScreenAds(@Header("User-Agent") String userAgent,
                                @FieldMap Map<String, String> params,
                                @Field("zoneIds") String zoneIds,
                                @Field("sdkExt") String sdkExt,
                                @Field("imageURL") String imageUrl);

    /**
     * For example, mask 17 has bit 16 set, so appKeys becomes AdManager.getUserAgent(); mask 1
     * keeps the passed appKeys.
     */
    final class Defaults {
        /** 带默认参数的调用: mask 含 16 时 appKeys 取默认值. */
        public static Call requestAds(CLAdApi api, String userAgent, Map params, String zoneIds,
                                      String preloadedKeys, String appKeys, int mask, Object superCall) {
            // A non-null superCall is rejected before any request is built.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: requestAds");
            }
            // With mask 16 (bit 4 set), appKeys is replaced by AdManager.getUserAgent(); other bits
            // leave the passed value.
            return api.requestAds(userAgent, params, zoneIds, preloadedKeys, (mask & 16) != 0 ? AdManager.getUserAgent() : appKeys);
        }
    }
}
