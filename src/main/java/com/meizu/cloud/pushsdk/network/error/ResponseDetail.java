package com.meizu.cloud.pushsdk.network.error;

/**
 * Why a request failed: HTTP (or -1 for a network error) code, message and the body if any.
 */
public class ResponseDetail {

    private final int code;
    private final String message;
    private final String data;

    public ResponseDetail(int code, String message, String data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
