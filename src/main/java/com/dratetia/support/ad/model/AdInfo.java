package com.dratetia.support.ad.model;

import java.util.List;

/** The server's answer for one zone: one source, or several to try in order. */
public class AdInfo {
    private SdkResponse sdkResponse;
    private List<SdkResponse> sdkResponse2;

    public SdkResponse getSdkResponse() {
        return sdkResponse;
    }

    public void setSdkResponse(SdkResponse sdkResponse) {
        this.sdkResponse = sdkResponse;
    }

    public List<SdkResponse> getSdkResponse2() {
        return sdkResponse2;
    }

    public void setSdkResponse2(List<SdkResponse> sdkResponse2) {
        this.sdkResponse2 = sdkResponse2;
    }
}
