package com.meizu.cloud.pushsdk.network.response;

import com.meizu.cloud.pushsdk.network.error.ResponseDetail;

/**
 * The result of one push server request: its data on success, otherwise the detail.
 */
public class PushResponse<T> {

    private final T data;
    private final ResponseDetail detail;

    private PushResponse(T data, ResponseDetail detail) {
        this.data = data;
        this.detail = detail;
    }

    public static <T> PushResponse<T> success(T data) {
        return new PushResponse<>(data, null);
    }

    public static <T> PushResponse<T> failure(ResponseDetail detail) {
        return new PushResponse<>(null, detail);
    }

    public boolean isSuccess() {
        return detail == null;
    }

    public T getData() {
        return data;
    }

    public ResponseDetail getDetail() {
        return detail;
    }
}
