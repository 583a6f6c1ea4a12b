package com.dratetia.support.network.host;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Callback that ignores the result, for calls enqueued without one. */
class BaseAdViewCallbacks<T> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
    }
}
