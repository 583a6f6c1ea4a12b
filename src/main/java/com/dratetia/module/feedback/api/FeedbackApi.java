/*
 * Declares the Retrofit endpoints of the feedback service: a paged list of past feedback, the
 * categories, a form-encoded submission and a read check.
 */
package com.dratetia.module.feedback.api;

import com.dratetia.module.feedback.model.FeedbackDataWrapper;
import com.dratetia.module.feedback.model.FeedbackListResponse;
import com.dratetia.module.feedback.model.FeedbackTypeModel;
import com.dratetia.module.feedback.model.ReadCheckResponse;
import com.dratetia.module.feedback.model.SubmitResponse;
import com.dratetia.support.host.ApiHost;
import com.dratetia.support.network.host.CacheConfig;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

@ApiHost(preUrl = "https://service.example/", releaseUrl = "https://service.example/", signMethod = 1, testUrl = "http://service-test.example/")
public interface FeedbackApi {

    /**
     * Page number and page size travel as strings in the query, so the caller formats them.
     */
    @GET("feedBack/getList")
    Call<FeedbackListResponse> getFeedbackList(@Query("currentPage") String currentPage,
                                               @Query("pageSize") String pageSize);

    /**
     * The categories call is marked with a cache setting in days.
     */
    @GET("feedBack/getCategories")
    @CacheConfig(validityTime = 1, value = 2, timeUnit = TimeUnit.DAYS)
    Call<FeedbackDataWrapper<FeedbackTypeModel>> getCategories();

    /**
     * Fields are sent as an application/x-www-form-urlencoded body; the third-level category goes
     * under the key subCategory3 even though the parameter is named category3.
     */
    @FormUrlEncoded
    @POST("feedBack/submit")
    Call<SubmitResponse> submitFeedback(
            @Field("carNumber") String carNumber,
            @Field("category") String category,
            @Field("subCategory") String subCategory,
            @Field("subCategory3") String category3,
            @Field("content") String content,
            @Field("contactInfo") String contactInfo,
            @Field("imageUrl") String imageUrl,
            @Field("extraInfo") String extraInfo
    );

    @GET("feedBack/isReadCheck")
    Call<ReadCheckResponse> isReadCheck();
}
