package com.dratetia.support.ad.model;

import java.util.Map;

/** The answer of msg/supplier/msgs: per zone id its AdInfo, and out-of-band preload and cookie. */
public class AdResponse {
    private int code;
    private Map<String, AdInfo> data;
    private PreloadConfig oob;

    public int getCode() {
        return code;
    }

    public Map<String, AdInfo> getData() {
        return data;
    }

    public PreloadConfig getOob() {
        return oob;
    }
}
