/*
 * Handles the reply to a screenshot upload. On an HTTP success whose body has code 0 and non-null
 * data, it passes the returned temp value, with the key and type given at construction, to
 * ScreenshotUploader for the follow-up request. All other replies and failures end the chain.
 */
package com.dratetia.support.ad.utils;

import com.dratetia.support.ad.model.AdUploadResponse;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ScreenshotUploadCallback implements Callback<AdUploadResponse> {

    final String key;
    final String type;

    ScreenshotUploadCallback(String key, String type) {
        this.key = key;
        this.type = type;
    }

    @Override
    public void onResponse(Call<AdUploadResponse> call, Response<AdUploadResponse> http) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(http, "http");
        if (http.isSuccessful()) {
            AdUploadResponse adUploadResponse = http.body();
            // A null body or any nonzero code stops here with no follow-up request.
            if (adUploadResponse != null && adUploadResponse.getCode() == 0) {
                AdUploadResponse.AdUploadData data = adUploadResponse.data;
                if (data == null) {
                    return;
                }
                ScreenshotUploader uploader = ScreenshotUploader.instance;
                Intrinsics.checkNotNullExpressionValue(data, "result.data");
                ScreenshotUploader.accessUploadInfo(uploader, this.key, this.type, data.getTemp());
            }
        }
    }

    @Override
    public void onFailure(Call<AdUploadResponse> call, Throwable t) {
        // Only checks its arguments; a failed upload is neither retried nor reported.
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
    }

}
