package io.openinstall.core;

import app.sdk.http.HttpPoster;
import app.sdk.http.ResponseResult;

import sdk.internal.request.RequestParams;

/**
 * Posts one request of a handler to the main server host, then to the backup host when the main
 * one could not be reached, and feeds the returned config back to the handler.
 */
final class Requests {

    private Requests() {
    }

    static ResponseResult post(BaseHandler handler, String method, RequestParams body) {
        HttpPoster poster = HttpPoster.create(true);
        ResponseResult result = poster.postForm(handler.buildUrl(false, method), handler.buildParams(), body);
        if (unreached(result)) {
            result = poster.postForm(handler.buildUrl(true, method), handler.buildParams(), body);
        }
        handler.updateConfig(result.getConfig());
        return result;
    }

    static ResponseResult postText(BaseHandler handler, String method, String text) {
        HttpPoster poster = HttpPoster.create(true);
        ResponseResult result = poster.postText(handler.buildUrl(false, method), handler.buildParams(), text);
        if (unreached(result)) {
            result = poster.postText(handler.buildUrl(true, method), handler.buildParams(), text);
        }
        handler.updateConfig(result.getConfig());
        return result;
    }

    static RequestParams uriBody(Object uri) {
        RequestParams body = new RequestParams(true);
        body.put("u", String.valueOf(uri));
        return body;
    }

    private static boolean unreached(ResponseResult result) {
        return result.getStatus() == null || result.getStatus() == ResponseResult.ResultStatus.FAIL;
    }
}
