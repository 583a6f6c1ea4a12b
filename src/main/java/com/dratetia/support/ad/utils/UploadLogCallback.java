/*
 * Retrofit callback for the final report request: it logs a success marker when any response
 * arrives, whatever its HTTP status, and does nothing on failure.
 */
package com.dratetia.support.ad.utils;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class UploadLogCallback implements Callback<String> {

    UploadLogCallback() {
    }

    @Override
    public void onResponse(Call<String> call, Response<String> http) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(http, "http");
        // Logged with an empty tag, for every status code.
        Log.e("", "uploadUrlSuccess");
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
    }
}
