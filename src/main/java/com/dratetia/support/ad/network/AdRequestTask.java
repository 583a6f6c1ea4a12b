/*
 * Runnable that makes one blocking HTTP GET for an ad open URL and parses the JSON body into
 * OpenUrlResponse. It posts the result to the main handler, which delivers it to the task's
 * AdCallback. clearCallback can null that callback to drop any result not yet delivered. Because
 * execute() blocks, run this task on a worker thread.
 */
package com.dratetia.support.ad.network;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.model.OpenUrlResponse;
import com.dratetia.support.ad.utils.AdRequestParams;
import com.dratetia.support.ad.utils.AdUtils;
import com.dratetia.support.clutils.utils.SystemUtils;
import com.dratetia.support.clutils.utils.IoUtils;

import kotlin.text.StringsKt;
import okhttp3.Request;
import okhttp3.Response;

public final class AdRequestTask implements Runnable {
    private final String url;

    public AdRequestTask(String url, AdCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    /**
     * The posted runnables read this field when they run, not when the request ends. Clearing it
     * before the main thread runs them therefore suppresses the callback.
     */
    private AdCallback callback;

    /**
     * Static accessor the anonymous runnables use to read the current callback.
     */
    public static final AdCallback getCallback(AdRequestTask task) {
        return task.callback;
    }

    public final void clearCallback() {
        this.callback = null;
    }

    @Override
    public void run() {
        // A blank URL does nothing and reports neither success nor failure.
        if (!StringsKt.isBlank(url)) {
            try {
                Response execute;
                final OpenUrlResponse openUrlResponse;
                String url2;
                AdRequestParams adRequestParams = AdRequestParams.INSTANCE;
                // Only URLs recognised as owned get the common parameters appended; all others are
                // requested unchanged.
                if (adRequestParams.isOwnedUrl(url)) {
                    url2 = adRequestParams.appendCommonParams(url);
                } else {
                    url2 = url;
                }
                AdApiClient adApiClient = AdApiClient.instance;
                execute = adApiClient.getOkHttpClient().newCall(new Request.Builder().url(url2).addHeader("User-Agent", SystemUtils.getSystemUserAgent(AdManager.getConfig().getApplication())).addHeader("connection", "close").build()).execute();
                // A missing body passes null to Gson, which returns null, so no callback fires in
                // that case.
                openUrlResponse = adApiClient.getGson().fromJson(execute.body() != null ? execute.body().string() : null, OpenUrlResponse.class);
                if (openUrlResponse != null) {
                    // Success needs ret 0 and non-null data; any other ret, such as 1, reports
                    // failure.
                    if (openUrlResponse.getRet() != 0 || openUrlResponse.getData() == null) {
                        AdUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public final void run() {
                                AdCallback callback = AdRequestTask.getCallback(AdRequestTask.this);
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            }
                        });
                    } else {
                        AdUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public final void run() {
                                AdCallback callback = AdRequestTask.getCallback(AdRequestTask.this);
                                if (callback != null) {
                                    callback.onSuccess(openUrlResponse.getData());
                                }
                            }
                        });
                    }
                }
                IoUtils.closeQuietly(execute);
            } catch (Exception e2) {
                AdUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        AdCallback callback = AdRequestTask.getCallback(AdRequestTask.this);
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
            }
        }
    }
}
