/*
 * Retrofit interface declaring three form-encoded POST endpoints. One fetches a NoticeText for a
 * bundle, one reports a single ad event, and one reports the current cache and load state. Each
 * method returns an unexecuted Call, so the caller decides whether to execute or enqueue it. The
 * base URLs come from the release and test values of the ApiHost annotation.
 */
package com.wellenex.skin.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.dratetia.support.host.ApiHost;
import com.wellenex.skin.models.NoticeText;

@ApiHost(
        releaseUrl = "https://report.example/",
        testUrl = "http://report-test.example/")
public interface ReportApi {

    @POST("common/notice")
    @FormUrlEncoded
    Call<NoticeText> fetchNotice(@Field("bundle") String Bundle);

    /**
     * Parameters follow the column order of the event_action table in AdReportDbHelper, where
     * trigger, desc and h5Url sit in the positions of reportAction, descAd and h5Local.
     * adDisplayType is sent as an int but stored there as TEXT.
     */
    @POST("common/adReport")
    @FormUrlEncoded
    Call<String> reportAd(@Field("adKey") String adKey,
                                  @Field("source") String source,
                                  @Field("siteSet") String siteSet,
                                  @Field("trigger") String trigger,
                                  @Field("type") String type,
                                  @Field("bundle") String Bundle,
                                  @Field("adDisplayType") int adDisplayType,
                                  @Field("desc") String desc,
                                  @Field("material") String material,
                                  @Field("scheme") String scheme,
                                  @Field("downloadUrl") String downloadUrl,
                                  @Field("h5Url") String h5Url,
                                  @Field("adAppName") String adAppName,
                                  @Field("adAppBundle") String adAppBundle,
                                  @Field("adAppVersion") String adAppVersion,
                                  @Field("adAppCompany") String adAppCompany,
                                  @Field("uuid") String uuid);

    @POST("common/curStat")
    @FormUrlEncoded
    Call<String> reportStat(@Field("cur_aid") String curAen,
                                    @Field("cur_cache") String curCache,
                                    @Field("cur_loaded") String curLoaded,
                                    @Field("ib") String ib,
                                    @Field("bundle") String Bundle);

}
